/*
 * Loads the organization rate list for one summary id from the database on a background thread,
 * then notifies the delegate on the main thread. The delegate receives the task itself, not the
 * list, and reads the list with get(). It also receives an error flag that is 1 if loading threw
 * and 0 otherwise.
 */
package com.zenrinex.currencyrates.ui.details;

import android.content.Context;
import android.os.AsyncTask;

import com.zenrinex.currencyrates.common.AsyncResponse;
import com.zenrinex.currencyrates.data.DatabaseHelper;
import com.zenrinex.currencyrates.data.OrganizationInfo;
import com.zenrinex.framework.utils.CRLog;

import java.util.List;

public class DetailsLoadTask extends AsyncTask<Void, Void, List<OrganizationInfo>> {
    private Context context;
    private AsyncResponse delegate;
    private String uid;
    private int error;

    public DetailsLoadTask(String uid, Context context, AsyncResponse delegate) {
        this.context = context;
        this.delegate = delegate;
        this.uid = uid;
    }


    @Override
    protected List<OrganizationInfo> doInBackground(Void... params) {
        CRLog.d("Creating summary");
        List<OrganizationInfo> orgInfo = null;
        DatabaseHelper helper = null;
        error = 0;
        try {
            helper = new DatabaseHelper(context);
            orgInfo = helper.rates(uid);
        }
        catch (Exception ex) {
            error = 1;
            CRLog.d("Error during loading details");
            ex.printStackTrace();
        }
        finally {
            // Closing in finally releases the helper whether rates returned or threw; helper is
            // still null if the constructor itself failed.
            if (helper != null) {
                helper.close();
            }
        }
        return orgInfo;
    }

    @Override
    protected void onPostExecute(List<OrganizationInfo> info) {
        super.onPostExecute(info);
        delegate.processFinished(this, error);
    }
}
