/*
 * Shows the progress of one DataDownloadTask at a time, with cancel, retry and close buttons,
 * inside the hosting MainActivity. startDownload replaces any unfinished task with a new one for
 * the stored language and resets the widgets. It checks each widget for null because it may run
 * before onCreateView has assigned them. The task is cancelled whenever the view is destroyed, and
 * a task that already exists when the view is built supplies the initial status text.
 */
package app.deck.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cards.DataDownloadTask;
import app.cards.DataSource;

import com.evtevel.lorwiki.R;
import com.evtevel.lorwiki.view.activity.MainActivity;

public class DownloadFragment extends Fragment {

    public TextView statusText;
    public ProgressBar progressBar;

    public Button cancelButton;
    public Button retryButton;
    public Button closeButton;

    public MainActivity activity;
    public DataDownloadTask downloadTask;
    /**
     * Passed unchanged to each new task in startDownload.
     */
    public DataSource language;

    @Override
    public void onDestroyView() {
        // Besides calling super, this cancels any running task. cancel(true) may interrupt its
        // worker thread.
        super.onDestroyView();

        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes the fragment throw ClassCastException if it is attached to any other
        // activity; the close button relies on it for removeDownloadFragment.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_downloader, container, false);
        statusText = rootView.findViewById(R.id.text);
        // A task started before the view existed already has a status message to show.
        if (downloadTask != null) {
            statusText.setText(downloadTask.statusMessage);
        }

        progressBar = rootView.findViewById(R.id.progressBar);

        cancelButton = rootView.findViewById(R.id.cancel);
        retryButton = rootView.findViewById(R.id.retry);
        closeButton = rootView.findViewById(R.id.close);

        // Cancel only asks the task to stop, possibly interrupting its thread; it leaves the
        // buttons as they are.
        cancelButton.setOnClickListener(button -> {
            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
        });

        closeButton.setOnClickListener(button -> activity.removeDownloadFragment());
        retryButton.setOnClickListener(button -> startDownload());

        return rootView;
    }

    public void startDownload() {
        // A task that is neither cancelled nor finished is asked to stop before the reference is
        // replaced, so the old download is not left running unattended.
        if (downloadTask != null && !downloadTask.isCancelled() && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadTask.cancel(true);
        }

        downloadTask = new DataDownloadTask(this, language);
        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of queueing
        // it behind them on the default serial executor.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        if (statusText != null) {
            statusText.setText(downloadTask.statusMessage);
        }

        if (progressBar != null) {
            // Resets to the starting state: progress at zero and visible, cancel shown, retry and
            // close hidden.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }

        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }

        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }

        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }
}
