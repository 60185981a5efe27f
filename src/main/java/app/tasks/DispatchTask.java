/*
 * Runs the three steps that load the node list for the main screen, picked by taskType. Type 12
 * fetches on the calling thread and posts a new task to LoadingPresenter.mainHandler: type 10 with
 * the list, or type 11 with the error. Each posted task carries type 12 as argument and reaches
 * the presenter through that task's argument, so type 12 must be built with the presenter first
 * and the Context second. Type 10 applies a non-empty list, schedules retries for an empty one
 * through presenter.retryTask and reports failure for null; type 11 shows the error.
 */
package app.tasks;

import android.content.Context;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldezo.crossnet.bean.ServerBean;
import com.jaldezo.crossnet.net.SecureGateClient;
import com.jaldezo.crossnet.presenter.LoadingPresenter;
import com.jaldezo.crossnet.ui.MainActivity;
import com.jaldezo.crossnet.ui.SaveDedupedServersJobKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.core.util.SnackbarUtils;
import concurrent.AppExecutors;
import kotlin.Unit;

/**
 * The node-list job of the presenter (the app's cases of the merged class kept in
 * src/excluded/java): 12 fetches off the main thread, 10 applies the list, 11 reports the failure.
 */
public final class DispatchTask implements Runnable {
    /**
     * Values 10, 11 and 12 select a step; any other value makes run() do nothing.
     */
    public final int taskType;
    public Object target;
    public Object argument;

    /**
     * The first parameter goes into argument and the second into target; pushBack is not stored.
     */
    public DispatchTask(Object view, Object obj, int taskType, boolean pushBack) {
        this.taskType = taskType;
        this.argument = view;
        this.target = obj;
    }

    @Override
    public void run() {
        switch (this.taskType) {
            case 10:
                LoadingPresenter presenter = (LoadingPresenter) ((DispatchTask) this.argument).argument;
                MainActivity activity = presenter.activity;
                List nodes = (List) this.target;
                Handler handler = activity.getMainHandler();
                if (nodes != null) {
                    if (nodes.isEmpty()) {
                        activity.setNodesLoaded(true);
                        activity.hideLoadingOverlayDelayed(true);
                        // A pending retry is cancelled first, so no two retries are queued.
                        Runnable pendingRetry = presenter.retryTask;
                        if (pendingRetry != null) {
                            handler.removeCallbacks(pendingRetry);
                        }
                        int retryCount = activity.getLoadRetryCount();
                        // Retry the node fetch up to two more times before giving up.
                        if (retryCount < 2) {
                            activity.setLoadRetryCount(retryCount + 1);
                            // A count of 0 or 1 schedules showLoading after 3000 ms; at 2, the
                            // count resets to 0 and the load is reported as failed.
                            handler.postDelayed(presenter.retryTask = () -> presenter.showLoading(activity), 3000L);
                        } else {
                            activity.setLoadRetryCount(0);
                            presenter.retryTask = null;
                            activity.onLoadFailed();
                        }
                    } else {
                        activity.setLoadRetryCount(0);
                        Runnable pendingRetry = presenter.retryTask;
                        if (pendingRetry != null) {
                            handler.removeCallbacks(pendingRetry);
                        }
                        presenter.retryTask = null;
                        // fetchServers gets its own copy, so the list it receives is not the one
                        // saved in the background.
                        ArrayList<ServerBean> fetched = new ArrayList<>((Collection<ServerBean>) nodes);
                        // The completion step logs the nodes_load_success analytics event.
                        activity.fetchServers(new ArrayList<>(fetched), true, true, () -> {
                            FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent("nodes_load_success", null);
                            return Unit.INSTANCE;
                        });
                        // The list is kept as the cache that a later failed fetch falls back to.
                        AppExecutors.getInstance().execute(() -> SaveDedupedServersJobKt.saveDedupedServers(activity, fetched));
                    }
                } else {
                    activity.setNodesLoaded(true);
                    activity.hideLoadingOverlayDelayed(true);
                    activity.onLoadFailed();
                }
                // After either branch, the overlay is hidden once it has shown for its minimum
                // time.
                activity.setNodesLoaded(true);
                activity.hideLoadingOverlayDelayed(false);
                return;
            case 11:
                Throwable failure = (Throwable) this.target;
                LoadingPresenter errorPresenter = (LoadingPresenter) ((DispatchTask) this.argument).argument;
                String message = failure.getMessage();
                if (message == null) {
                    // A null error message is shown as "denied".
                    message = "denied";
                }
                MainActivity errorActivity = errorPresenter.activity;
                errorActivity.setNodesLoaded(true);
                errorActivity.hideLoadingOverlayDelayed(true);
                SnackbarUtils.showMessage(errorActivity.statusAnchorView(), message);
                errorActivity.onLoadFailed();
                errorActivity.setNodesLoaded(true);
                errorActivity.hideLoadingOverlayDelayed(false);
                return;
            case 12:
                // Fetches the node list off the main thread and posts the result (10) or the failure (11).
                try {
                    List<ServerBean> fetchedNodes = SecureGateClient.INSTANCE.fetchNodeList((Context) this.target);
                    // Posting moves steps 10 and 11 to mainHandler's thread.
                    LoadingPresenter.mainHandler.post(new DispatchTask(this, fetchedNodes, 10, false));
                } catch (Throwable error) {
                    LoadingPresenter.mainHandler.post(new DispatchTask(this, error, 11, false));
                }
                return;
            default:
        }
    }
}
