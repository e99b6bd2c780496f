/*
 * Opens LetterDetailActivity with a letter id and a fixed "dateFilter", controlling when the
 * AsyncTasks started during setup run by swapping the executor of Robolectric's paused AsyncTask.
 * The one-argument open() holds those tasks until setup has returned and then hands them to
 * SERIAL_EXECUTOR. The two-argument form takes any executor; one test runs each task inline so its
 * answer is queued before the first layout. The static helpers open, text and idle are
 * package-visible for reuse. The tests cover read-only detail fields, receivers, the saved PDF,
 * the error path for an unknown letter, and DocumentPresenter cancellation order.
 */
package net.elrara.eoffice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.elrara.eoffice.di.DataModule;
import net.elrara.eoffice.presenter.DocumentPresenter;
import net.elrara.eoffice.view.DocumentView;
import net.elrara.eoffice.views.activity.LetterDetailActivity;
import net.elrara.model.Recipient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LetterViewTest extends AppTestBase {

    /**
     * Opens the letter screen the way LetterActivity starts it. Its loads are held until the screen
     * is laid out, as on a device, where the first frame comes long before a server's answer.
     */
    static ActivityController<LetterDetailActivity> open(String letterId) {
        // Filled only on the calling thread while setup runs, so a plain list is enough.
        final List<Runnable> held = new ArrayList<>();
        ActivityController<LetterDetailActivity> controller = open(letterId, new Executor() {
            @Override
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        // Released after setup has returned, in the order the tasks were started.
        for (Runnable task : held) {
            AsyncTask.SERIAL_EXECUTOR.execute(task);
        }
        return controller;
    }

    /** Opens the letter screen with the loads it starts while being set up run by the given executor. */
    static ActivityController<LetterDetailActivity> open(String letterId, Executor executor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LetterDetailActivity.class);
        // A null id leaves out both extras.
        if (letterId != null) {
            intent.putExtra("letterId", letterId);
            intent.putExtra("dateFilter", "1405/09");
        }
        // The executor applies only while setup() runs. The reset in finally restores the default
        // even if setup throws, so later AsyncTasks in the test do not reach the given executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        try {
            return Robolectric.buildActivity(LetterDetailActivity.class, intent).setup();
        } finally {
            ShadowPausedAsyncTask.reset();
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs everything on the main looper that is due now, without moving the clock.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void letterOpensReadOnlyWithReceiversAndPdf() throws Exception {
        signIn("demo", "demo1234");
        final LetterDetailActivity activity = open("1001-1").get();
        final File pdf = new File(activity.getFilesDir(), "1001-1.pdf");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the saved file and a PDFView log entry, since the PDF is written
                // and opened off the setup path.
                return pdf.exists() && !ShadowLog.getLogsForTag("PDFView").isEmpty();
            }
        });

        assertEquals("Budget review meeting", text(activity.getWindow().getDecorView(), R.id.fragment_letter_detail_editText_letter_title));
        assertEquals("Sara Ahmadi", text(activity.getWindow().getDecorView(), R.id.fragment_letter_detail_editText_sender));
        assertEquals("Head of Archives", text(activity.getWindow().getDecorView(), R.id.fragment_letter_detail_editText_sender_position));
        assertEquals("Internal", text(activity.getWindow().getDecorView(), R.id.fragment_letter_detail_editText_letter_type));
        assertEquals("A4 letterhead", text(activity.getWindow().getDecorView(), R.id.fragment_letter_detail_editText_letter_template));
        assertEquals("Formal letter", text(activity.getWindow().getDecorView(), R.id.fragment_letter_detail_editText_composition_template));
        // Read-only means the fields are disabled and the add-receiver button is hidden.
        assertFalse(activity.findViewById(R.id.fragment_letter_detail_editText_letter_title).isEnabled());
        assertFalse(activity.findViewById(R.id.fragment_letter_detail_editText_letter_type).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_letter_detail_fab_add_receiver).getVisibility());

        RecyclerView receivers = (RecyclerView) activity.findViewById(R.id.fragment_letter_detail_recycler_view_receiver);
        assertEquals(2, receivers.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; the first
        // receiver is laid out here.
        View first = receivers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Reza Karimi", text(first, R.id.card_view_letter_detail_receiver_personnel));
        assertEquals("Finance Manager", text(first, R.id.card_view_letter_detail_receiver_position));
        assertEquals("Staff", text(first, R.id.card_view_letter_detail_receiver_type));
        assertEquals("Please bring the figures", text(first, R.id.card_view_letter_detail_receiver_paraph));

        // The PDF is saved under the app's files and handed to the PDF view, which opens it;
        // pdfium's native code is missing off a device, so the view reports it could not draw it.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // For a letter with a PDF, the PDF view is shown and the rich-text block is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_letter_detail_pdf_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_letter_detail_linearLayout_richText).getVisibility());
        // The first PDFView log entry carries the UnsatisfiedLinkError.
        assertTrue(ShadowLog.getLogsForTag("PDFView").get(0).throwable instanceof UnsatisfiedLinkError);
    }

    @Test
    public void letterOpensWhenItsAnswersComeBeforeTheFirstLayout() throws Exception {
        signIn("demo", "demo1234");
        // Every load runs the moment it starts, so its answer is queued before the pager lays out.
        LetterDetailActivity activity = open("1001-1", new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        }).get();
        // The inline tasks posted their results to the main looper; idle() delivers them.
        idle();

        assertEquals("Budget review meeting", text(activity.getWindow().getDecorView(), R.id.fragment_letter_detail_editText_letter_title));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.fragment_letter_detail_recycler_view_receiver)).getAdapter().getItemCount());
        assertTrue(new File(activity.getFilesDir(), "1001-1.pdf").exists());
        assertFalse(ShadowLog.getLogsForTag("PDFView").isEmpty());
    }

    @Test
    public void unknownLetterShowsErrorAndCloses() throws Exception {
        signIn("demo", "demo1234");
        final LetterDetailActivity activity = open("1001-9").get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the screen is finishing and two toasts have been shown; the latest
                // of them is the loading error.
                return activity.isFinishing() && ShadowToast.shownToastCount() == 2;
            }
        });

        assertEquals(activity.getString(R.string.error_loading_data), ShadowToast.getTextOfLatestToast());
        // No PDF file is written for a letter that failed to load.
        assertFalse(new File(activity.getFilesDir(), "1001-9.pdf").exists());
    }

    @Test
    public void cancelledLoadsStayQuietAndCanBeRequestedAgain() throws Exception {
        signIn("demo", "demo1234");
        final List<String> heard = new CopyOnWriteArrayList<>();
        DataModule module = new DataModule();
        // Built straight from DataModule, without any activity.
        DocumentPresenter presenter = module.providePresenter(module.provideSource(repository()));
        presenter.setView(recorder(DocumentView.class, heard));

        // A draft with no recipients is sent and a detail load is started; both are cancelled
        // before the second load.
        presenter.sendLetter(ComposeTest.draft(null, new ArrayList<Recipient>()));
        presenter.loadDetail("1001-1");
        presenter.cancelAll();
        presenter.loadDetail("1001-1");
        // Each of the three requests reports showLoading, but only the final load reaches
        // hideLoading and showDetail, so the cancelled tasks deliver nothing to the view.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.contains("showDetail");
            }
        });
        // Tasks run one after another, so the cancelled ones would have answered first.
        assertEquals(Arrays.asList("showLoading", "showLoading", "showLoading", "hideLoading", "showDetail"), heard);
    }
}
