package com.zenrinex.currencyrates.model;

/**
 * A kind of organization, such as a bank or an exchange office.
 */
public class OrganizationType {
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
