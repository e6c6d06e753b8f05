package com.zenrinex.currencyrates.model;

import java.io.Serializable;

/**
 * An entity with a string id and a name, as listed in the filter dialogs.
 */
public class CommonEntity implements ListDescription, Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String listDescription() {
        return getName();
    }
}
