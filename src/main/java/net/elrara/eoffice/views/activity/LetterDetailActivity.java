/*
 * Lets the user compose a new letter or view an existing one across three tabs: main fields, the
 * rich-text body and the receivers. State that must outlive activity recreation (letter id, date
 * key, draft, lookup lists, recipients) is kept in a view-less LetterReceiverStateFragment found
 * by tag. onCreate injects the presenter, finds or adds that fragment, copies the intent extras
 * into it and builds the pager. onStart then posts loadOrRestoreLetter, which either asks the
 * presenter for data or rebuilds the views from the stored draft. The presenter answers through
 * the DocumentView callbacks, the lookup and receiver dialogs answer through listener interfaces
 * that onResume reattaches, and Save validates the form before sending the assembled draft through
 * the presenter.
 */
package net.elrara.eoffice.views.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.RTToolbar;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.onegravity.rteditor.api.format.RTFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.elrara.model.EmptyResult;
import net.elrara.model.Language;
import net.elrara.model.LetterDraft;
import net.elrara.model.LetterTemplates;
import net.elrara.model.Recipient;
import net.elrara.model.TextContent;
import net.elrara.model.TextEntry;
import net.elrara.eoffice.ElraraApplication;
import net.elrara.eoffice.R;
import net.elrara.eoffice.di.AppComponent;
import net.elrara.eoffice.di.LetterDetailComponent;
import net.elrara.eoffice.di.DataModule;
import net.elrara.eoffice.helper.AppUtils;
import net.elrara.eoffice.helper.DividerItemDecoration;
import net.elrara.eoffice.helper.LocaleContextWrapper;
import net.elrara.eoffice.helper.ProgressUtils;
import net.elrara.eoffice.helper.Validators;
import net.elrara.eoffice.presenter.DocumentPresenter;
import net.elrara.eoffice.view.DocumentView;
import net.elrara.eoffice.views.dialogs.LetterDetailMainFragment;
import net.elrara.eoffice.views.dialogs.LetterDetailReceiverFragment;
import net.elrara.eoffice.views.dialogs.LetterDetailTextFragment;
import net.elrara.eoffice.views.dialogs.LetterReceiverDialog;
import net.elrara.eoffice.views.dialogs.LetterReceiverStateFragment;
import net.elrara.eoffice.views.dialogs.LookupDialog;
import net.elrara.eoffice.views.letter.FragmentListAdapter;
import net.elrara.eoffice.views.letter.LetterReceiverAdapter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LetterDetailActivity extends AppCompatActivity implements DocumentView
        , LetterReceiverAdapter.ReceiverActionListener
        , LetterReceiverDialog.ResultCallback
        , LookupDialog.ItemSelectListener {

    /**
     * Filled by the LetterDetailComponent injection in onCreate, so it is null before that call;
     * attachView and every load request depend on it.
     */
    @Inject DocumentPresenter presenter;

    /**
     * Shown by showLoading and hidden by hideLoading around presenter requests.
     */
    private View progressView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * The rich-text body; it is registered with editorController in initViews, and its HTML is
     * both validated and sent.
     */
    private RTEditText letterTextEditor;
    /**
     * These widgets live in the tab fragments' layouts, so they are looked up in initViews rather
     * than onCreate and stay null until initViews has run.
     */
    private EditText letterTitleEdit
            , senderEdit
            , senderPositionEdit
            , senderSecretariatEdit
            , letterTypeEdit
            , letterTemplateEdit
            , compositionTemplateEdit;

    /**
     * Each layout shows the "required" error for the edit text it wraps; ErrorClearingWatcher
     * clears it once that text changes.
     */
    private TextInputLayout letterTitleLayout
            , senderLayout
            , senderPositionLayout
            , senderSecretariatLayout
            , letterTypeLayout
            , letterTemplateLayout
            , compositionTemplateLayout;

    /**
     * Tapping it opens the text-template lookup; the chosen template's text ends up in the editor
     * through showItem.
     */
    private TextView textTemplateView;

    /**
     * Made visible only for an existing letter, where it replaces the rich-text editor.
     */
    private PDFView pdfView = null;
    private LinearLayout richTextLayout;

    /**
     * Built in onCreate from savedInstanceState, so editor state saved in onSaveInstanceState is
     * restored; it must exist before initViews registers the editor and toolbar.
     */
    RTManager editorController;
    /**
     * Non-null while a save is pending; showFile ignores any new bytes until the task clears this
     * field.
     */
    private FileSaveTask fileSaveTask = null;

    /**
     * Shared state for this screen; every callback reads from and writes to it instead of keeping
     * its own copy.
     */
    private LetterReceiverStateFragment dataFragment;
    private LetterReceiverAdapter receiverAdapter;
    private FloatingActionButton addReceiverButton;
    /**
     * Reused as a scratch reference by onItemSelected and onResume when probing the fragment
     * manager by tag.
     */
    private LookupDialog lookupFragment;

    /**
     * Set in attachBaseContext, which runs before onCreate, and passed on to the receiver dialog
     * and adapter.
     */
    String language;

    /**
     * Tab order is main = 0, text = 1, receivers = 2; validateForm jumps to tabs by these indices.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
        adapter.addFragment(new LetterDetailMainFragment(), getString(R.string.title_activity_letter_detail_tab_main));
        adapter.addFragment(new LetterDetailTextFragment(), getString(R.string.title_activity_letter_detail_tab_text));
        adapter.addFragment(new LetterDetailReceiverFragment(), getString(R.string.title_activity_letter_detail_tab_receiver));
        viewPager.setAdapter(adapter);
    }

    /**
     * The presenter answers in showDetail; a blank id is passed through as well, for a new letter.
     */
    private void loadLetter(String letterId) {
        presenter.loadDetail(letterId);
    }

    private void showToast(String msg, int length) {
        Toast.makeText(this, msg, length).show();
    }

    /**
     * An empty Recipient is passed to add a receiver and an existing one to edit it; the dialog's
     * answer comes back in onResult.
     */
    private void showReceiverDialog(Recipient recipient) {

        LetterReceiverDialog letterReceiverDialog = LetterReceiverDialog
                .newInstance(this
                        , language
                        , recipient
                        , dataFragment.getLookupLists().getPersonTypes()
                        , dataFragment.getLookupLists().getPersons());
        // The tag lets onResume find a restored dialog and point its callback at this activity.
        letterReceiverDialog.show(getFragmentManager(), "LetterReceiverDialog_TAG");
    }

    /**
     * Looks in the app's private files directory, where FileSaveTask writes; if the file is not
     * there yet the user only gets the loading warning.
     */
    private void showPdf(String fileName) {
        File file = new File(getBaseContext().getFilesDir(), fileName);
        if (!file.exists()) {
            showToast(getString(R.string.warning_data_is_loading), Toast.LENGTH_SHORT);
        } else {
            pdfView.fromFile(file)
                    .load();
        }
    }

    private void attachView() {
        this.presenter.setView(this);
    }

    /**
     * The lookup lists arrive in showMeta; until then every lookup field answers a tap with the
     * loading warning.
     */
    private void initNewLetter() {
        presenter.loadMeta();
    }

    /**
     * The checks run in a fixed order and each failing field gets its error, but the focus goes to
     * the last failing one, since later checks overwrite focusView. For example, if the title and
     * letter type are both blank, both show errors and the letter-type layout gets focus. The
     * title is read from its widget; the lookup fields are read from the stored draft, not from
     * their text.
     */
    private void validateForm() {

        ProgressUtils.hideKeyboard(this, getCurrentFocus());

        boolean cancel = false;
        View focusView = null;
        LetterDraft letterDraft = dataFragment.getDraft();

        // Check if the user entered a letterTitle
        if (Validators.isBlank(letterTitleEdit.getText().toString())) {
            letterTitleLayout.setError(getString(R.string.error_field_required));
            focusView = letterTitleLayout;
            cancel = true;
        }
        // Check if the user entered a sender
        if (letterDraft.getSender() == null || Validators.isBlank(letterDraft.getSender().getDisplayName())) {
            senderLayout.setError(getString(R.string.error_field_required));
            focusView = senderLayout;
            cancel = true;
        }
        // Check if the user entered a sender_position
        if (letterDraft.getSenderPosition() == null || Validators.isBlank(letterDraft.getSenderPosition().getDisplayName())) {
            senderPositionLayout.setError(getString(R.string.error_field_required));
            focusView = senderPositionLayout;
            cancel = true;
        }
        // Check if the user entered a sender_secretariat
        if (letterDraft.getSenderSecretariat() == null || Validators.isBlank(letterDraft.getSenderSecretariat().getDisplayName())) {
            senderSecretariatLayout.setError(getString(R.string.error_field_required));
            focusView = senderSecretariatLayout;
            cancel = true;
        }
        // Check if the user entered a letter_type
        if (letterDraft.getLetterType() == null || Validators.isBlank(letterDraft.getLetterType().getDisplayName())) {
            letterTypeLayout.setError(getString(R.string.error_field_required));
            focusView = letterTypeLayout;
            cancel = true;
        }
        // Check if the user entered a letter_template
        if (letterDraft.getLetterTemplate() == null || Validators.isBlank(letterDraft.getLetterTemplate().getDisplayName())) {
            letterTemplateLayout.setError(getString(R.string.error_field_required));
            focusView = letterTemplateLayout;
            cancel = true;
        }
        // Check if the user entered a composition_template
        if (letterDraft.getCompositionTemplate() == null || Validators.isBlank(letterDraft.getCompositionTemplate().getDisplayName())) {
            compositionTemplateLayout.setError(getString(R.string.error_field_required));
            focusView = compositionTemplateLayout;
            cancel = true;
        }

        // Only one tab is shown: the body is checked only once every main field passes, and the
        // receivers only once the body passes too.
        if (cancel) {
            tabLayout.setScrollPosition(0, 0.0F, true);
            viewPager.setCurrentItem(0);
            focusView.requestFocus();
        } else if (Validators.isBlank(letterTextEditor.getText(RTFormat.HTML))) {
            showToast(getString(R.string.error_field_letter_text_required), Toast.LENGTH_LONG);
            tabLayout.setScrollPosition(1, 0.0F, true);
            viewPager.setCurrentItem(1);
        } else if (letterDraft.getReceivers().size() < 1) {
            showToast(getString(R.string.error_letter_receiver_is_required), Toast.LENGTH_LONG);
            tabLayout.setScrollPosition(2, 0.0F, true);
            viewPager.setCurrentItem(2);
        } else {
            submitLetter();
        }
    }

    /**
     * Every value is copied from the stored draft except the title and body, which are read from
     * the widgets. The outcome arrives in showSendResult.
     */
    private void submitLetter() {
        LetterDraft letter = dataFragment.getDraft();
        // The constructor arguments are positional; the title and HTML body take the eighth and
        // ninth places, between priority and letter type.
        LetterDraft finalLetter = new LetterDraft(letter.getAggregateId()
                , letter.getCorrespondingType()
                , letter.getCreationDate()
                , letter.getLastModificationDate()
                , letter.getPrivacy()
                , letter.getSubject()
                , letter.getPriority()
                , letterTitleEdit.getText().toString()
                , letterTextEditor.getText(RTFormat.HTML)
                , letter.getLetterType()
                , letter.getSender()
                , letter.getSenderPosition()
                , letter.getSenderSecretariat()
                , letter.getLetterTemplate()
                , letter.getCompositionTemplate()
                , letter.getReceivers());

        presenter.sendLetter(finalLetter);
    }

    /**
     * Called from showDetail on first load and from loadOrRestoreLetter after recreation, so the
     * stored draft must already be set, because the receiver adapter is built from its receivers.
     * Each call looks up the views again and attaches fresh listeners.
     */
    private void initViews() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.fragment_letter_detail_recycler_view_receiver);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // The last flag is true only for a new letter, that is when no letter id was given.
        receiverAdapter = new LetterReceiverAdapter(this, dataFragment.getDraft().getReceivers(), Validators.isBlank(dataFragment.getLetterId()), language);
        recyclerView.setAdapter(receiverAdapter);

        // The new Recipient goes to the dialog, and onResult decides by aggregate id whether the
        // returned one is added or replaces an entry.
        addReceiverButton = (FloatingActionButton) findViewById(R.id.fragment_letter_detail_fab_add_receiver);
        addReceiverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiverDialog(new Recipient());
            }
        });

        letterTitleEdit = (EditText) findViewById(R.id.fragment_letter_detail_editText_letter_title);
        senderEdit = (EditText) findViewById(R.id.fragment_letter_detail_editText_sender);
        senderPositionEdit = (EditText) findViewById(R.id.fragment_letter_detail_editText_sender_position);
        senderSecretariatEdit = (EditText) findViewById(R.id.fragment_letter_detail_editText_sender_secretariat);
        letterTypeEdit = (EditText) findViewById(R.id.fragment_letter_detail_editText_letter_type);
        letterTemplateEdit = (EditText) findViewById(R.id.fragment_letter_detail_editText_letter_template);
        compositionTemplateEdit = (EditText) findViewById(R.id.fragment_letter_detail_editText_composition_template);

        ViewGroup toolbarContainer = (ViewGroup) findViewById(R.id.rte_toolbar_container);
        RTToolbar rteToolbar = (RTToolbar) findViewById(R.id.rte_toolbar);

        // The toolbar is registered only when the layout has one; the editor is registered either
        // way.
        if (rteToolbar != null) {
            editorController.registerToolbar(toolbarContainer, rteToolbar);
        }

        letterTextEditor = (RTEditText) findViewById(R.id.fragment_letter_detail_richEditText_letter_text);
        editorController.registerEditor(letterTextEditor, true);

        textTemplateView = (TextView) findViewById(R.id.fragment_letter_detail_textView_text_template);
        // The chosen template reaches onItemSelected, which asks the presenter for its text; the
        // answer arrives in showItem.
        textTemplateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textTemplateView.setVisibility(View.VISIBLE);
                showTextTemplateDialog();
            }
        });

        pdfView = (PDFView) findViewById(R.id.fragment_letter_detail_pdf_view);

        letterTitleLayout = (TextInputLayout) findViewById(R.id.fragment_letter_detail_TIL_letter_title);
        senderLayout = (TextInputLayout) findViewById(R.id.fragment_letter_detail_TIL_sender);
        senderPositionLayout = (TextInputLayout) findViewById(R.id.fragment_letter_detail_TIL_sender_position);
        senderSecretariatLayout = (TextInputLayout) findViewById(R.id.fragment_letter_detail_TIL_sender_secretariat);
        letterTypeLayout = (TextInputLayout) findViewById(R.id.fragment_letter_detail_TIL_letter_type);
        letterTemplateLayout = (TextInputLayout) findViewById(R.id.fragment_letter_detail_TIL_letter_template);
        compositionTemplateLayout = (TextInputLayout) findViewById(R.id.fragment_letter_detail_TIL_composition_template);

        richTextLayout = (LinearLayout) findViewById(R.id.fragment_letter_detail_linearLayout_richText);

        // TYPE_NULL keeps the soft keyboard from editing the field, so its text changes only
        // through a lookup selection in onItemSelected.
        senderEdit.setInputType(InputType.TYPE_NULL);
        senderEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event opens the dialog and is consumed; other events return
                // false so normal touch handling continues.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A null list means showMeta has not delivered the lookup lists yet.
                    if (dataFragment.getLookupLists().getSenders() == null) {
                        showToast(getString(R.string.warning_data_is_loading), Toast.LENGTH_SHORT);
                    } else {
                        LookupDialog lookupFragment = LookupDialog.newInstance(LetterDetailActivity.this, dataFragment.getLookupLists().getSenders());
                        // The tag tells onItemSelected which field the picked item belongs to and
                        // lets onResume reattach the listener, so it must match the tags used
                        // there.
                        lookupFragment.show(getFragmentManager(), "LookupSender_TAG");
                    }
                    return true;
                }
                return false;
            }
        });

        senderPositionEdit.setInputType(InputType.TYPE_NULL);
        senderPositionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (dataFragment.getLookupLists().getSenderPositions() == null) {
                        showToast(getString(R.string.warning_data_is_loading), Toast.LENGTH_SHORT);
                    } else {
                        LookupDialog lookupFragment = LookupDialog.newInstance(LetterDetailActivity.this, dataFragment.getLookupLists().getSenderPositions());
                        // Same pattern as the sender field; the pick is stored with
                        // setSenderPosition.
                        lookupFragment.show(getFragmentManager(), "LookupSenderPosition_TAG");
                    }
                    return true;
                }
                return false;
            }
        });

        senderSecretariatEdit.setInputType(InputType.TYPE_NULL);
        senderSecretariatEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (dataFragment.getLookupLists().getSenderSecretariats() == null) {
                        showToast(getString(R.string.warning_data_is_loading), Toast.LENGTH_SHORT);
                    } else {
                        LookupDialog lookupFragment = LookupDialog.newInstance(LetterDetailActivity.this, dataFragment.getLookupLists().getSenderSecretariats());
                        // Same pattern; the pick is stored with setSenderSecretariat.
                        lookupFragment.show(getFragmentManager(), "LookupSenderSecretariat_TAG");
                    }
                    return true;
                }
                return false;
            }
        });

        letterTypeEdit.setInputType(InputType.TYPE_NULL);
        letterTypeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (dataFragment.getLookupLists().getLetterTypes() == null) {
                        showToast(getString(R.string.warning_data_is_loading), Toast.LENGTH_SHORT);
                    } else {
                        LookupDialog lookupFragment = LookupDialog.newInstance(LetterDetailActivity.this, dataFragment.getLookupLists().getLetterTypes());
                        // Same pattern; the pick is stored with setLetterType.
                        lookupFragment.show(getFragmentManager(), "LookupLetterType_TAG");
                    }
                    return true;
                }
                return false;
            }
        });

        letterTemplateEdit.setInputType(InputType.TYPE_NULL);
        letterTemplateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (dataFragment.getLookupLists().getLetterTemplates() == null) {
                        showToast(getString(R.string.warning_data_is_loading), Toast.LENGTH_SHORT);
                    } else {
                        LookupDialog lookupFragment = LookupDialog.newInstance(LetterDetailActivity.this, dataFragment.getLookupLists().getLetterTemplates());
                        // Same pattern; the pick is stored with setLetterTemplate.
                        lookupFragment.show(getFragmentManager(), "LookupLetterTemplate_TAG");
                    }
                    return true;
                }
                return false;
            }
        });

        compositionTemplateEdit.setInputType(InputType.TYPE_NULL);
        compositionTemplateEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (dataFragment.getLookupLists().getCompositionTemplates() == null) {
                        showToast(getString(R.string.warning_data_is_loading), Toast.LENGTH_SHORT);
                    } else {
                        LookupDialog lookupFragment = LookupDialog.newInstance(LetterDetailActivity.this, dataFragment.getLookupLists().getCompositionTemplates());
                        // Same pattern; the pick is stored with setCompositionTemplate.
                        lookupFragment.show(getFragmentManager(), "LookupCompositionTemplate_TAG");
                    }
                    return true;
                }
                return false;
            }
        });

        // Errors are cleared by any text change, including the setText calls in onItemSelected and
        // showDetail, so picking a lookup value also removes that field's error.
        letterTitleEdit.addTextChangedListener(new ErrorClearingWatcher(letterTitleEdit));
        senderEdit.addTextChangedListener(new ErrorClearingWatcher(senderEdit));
        senderPositionEdit.addTextChangedListener(new ErrorClearingWatcher(senderPositionEdit));
        senderSecretariatEdit.addTextChangedListener(new ErrorClearingWatcher(senderSecretariatEdit));
        letterTypeEdit.addTextChangedListener(new ErrorClearingWatcher(letterTypeEdit));
        letterTemplateEdit.addTextChangedListener(new ErrorClearingWatcher(letterTemplateEdit));
        compositionTemplateEdit.addTextChangedListener(new ErrorClearingWatcher(compositionTemplateEdit));

        // An existing letter is shown read-only with its PDF preview
        if (!Validators.isBlank(dataFragment.getLetterId())) {
            letterTitleEdit.setEnabled(false);
            senderEdit.setEnabled(false);
            senderPositionEdit.setEnabled(false);
            addReceiverButton.setVisibility(View.GONE);
            senderSecretariatEdit.setVisibility(View.GONE);
            letterTypeEdit.setEnabled(false);
            letterTemplateEdit.setEnabled(false);
            compositionTemplateEdit.setEnabled(false);
            // Passing 0 for every side removes any icons set on the lookup fields, since they
            // cannot be edited here.
            senderEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            senderPositionEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            senderSecretariatEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            letterTypeEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            letterTemplateEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            compositionTemplateEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // An existing letter's body is shown as a PDF in place of the rich-text editor.
            pdfView.setVisibility(View.VISIBLE);
            richTextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a body template; the selection is handled by the last branch of onItemSelected.
     */
    private void showTextTemplateDialog() {
        if (dataFragment.getLookupLists().getTextTemplates() == null) {
            showToast(getString(R.string.warning_data_is_loading), Toast.LENGTH_SHORT);
        } else {
            LookupDialog lookupFragment = LookupDialog.newInstance(LetterDetailActivity.this, dataFragment.getLookupLists().getTextTemplates());
            lookupFragment.show(getFragmentManager(), "LookupTextTemplate_TAG");
        }
    }

    /**
     * Sends the date key received in onCreate back under the same "dateFilter" extra.
     */
    private void openLetterList() {
        Intent letterListIntent = new Intent(LetterDetailActivity.this, LetterActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("dateFilter", dataFragment.getDateKey());
        letterListIntent.putExtras(bundle);

        startActivity(letterListIntent);
    }

    /**
     * Replaces the recipient with the same aggregate id, or appends it if none matches, then
     * stores the list and refills the adapter. For example, with [A(id 1), B(id 2)], a result with
     * id 2 replaces B at index 1, while one with id 3 is appended, giving three entries.
     */
    @Override
    public void onResult(Object result) {
        Recipient recipient = (Recipient) result;
        List<Recipient> newList = dataFragment.getRecipients();
        int index = -1;
        for (int i = 0; i < newList.size(); i++) {
            if (newList.get(i).getAggregateId() == recipient.getAggregateId()) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            newList.add(recipient);
        } else {
            newList.set(index, recipient);
        }
        dataFragment.setRecipients(newList);
        receiverAdapter.clearItems();
        receiverAdapter.addItems(newList);
    }

    /**
     * The open lookup is found by probing the fragment manager for each tag in a fixed order, and
     * the first dialog found receives the selection, which is cast to Language. Each branch writes
     * the display name to its field and stores the item in dataFragment; a text template instead
     * triggers a presenter load.
     */
    @Override
    public void onItemSelected(Object item, int position) {
        Language selection = (Language) item;

        lookupFragment = (LookupDialog) getFragmentManager().findFragmentByTag("LookupSender_TAG");
        if (lookupFragment != null) {
            senderEdit.setText(selection.getDisplayName());
            dataFragment.setSender(selection);
            return;
        }
        lookupFragment = (LookupDialog) getFragmentManager().findFragmentByTag("LookupSenderPosition_TAG");
        if (lookupFragment != null) {
            senderPositionEdit.setText(selection.getDisplayName());
            dataFragment.setSenderPosition(selection);
            return;
        }
        lookupFragment = (LookupDialog) getFragmentManager().findFragmentByTag("LookupSenderSecretariat_TAG");
        if (lookupFragment != null) {
            senderSecretariatEdit.setText(selection.getDisplayName());
            dataFragment.setSenderSecretariat(selection);
            return;
        }
        lookupFragment = (LookupDialog) getFragmentManager().findFragmentByTag("LookupLetterType_TAG");
        if (lookupFragment != null) {
            letterTypeEdit.setText(selection.getDisplayName());
            dataFragment.setLetterType(selection);
            return;
        }
        lookupFragment = (LookupDialog) getFragmentManager().findFragmentByTag("LookupLetterTemplate_TAG");
        if (lookupFragment != null) {
            letterTemplateEdit.setText(selection.getDisplayName());
            dataFragment.setLetterTemplate(selection);
            return;
        }
        lookupFragment = (LookupDialog) getFragmentManager().findFragmentByTag("LookupCompositionTemplate_TAG");
        if (lookupFragment != null) {
            compositionTemplateEdit.setText(selection.getDisplayName());
            dataFragment.setCompositionTemplate(selection);
            return;
        }
        lookupFragment = (LookupDialog) getFragmentManager().findFragmentByTag("LookupTextTemplate_TAG");
        if (lookupFragment != null) {
            presenter.loadItem(selection.getId());
        }
    }

    @Override
    public void showSendResult(ArrayList<TextEntry> messages) {
        String message = "";

        if (messages.isEmpty()) {
            message = getString(R.string.warning_operation_was_successful);

            Intent letterListIntent = new Intent(LetterDetailActivity.this, LetterActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("letterCartableType", 1);
            letterListIntent.putExtras(bundle);

            startActivity(letterListIntent);
        } else {
            for (TextEntry item : messages) {
                message += item.getText() + "\n";
            }
        }

        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void showObjects(List<Object> list) {

    }

    @Override
    public void showDetail(LetterDraft letter) {

        dataFragment.setDraft(letter);

        initViews();

        // Only null counts as a new letter here, so an empty but non-null id also takes this
        // branch.
        if (dataFragment.getLetterId() != null) {
            letterTitleEdit.setText(letter.getTitle());
            senderEdit.setText(letter.getSenderName());
            senderPositionEdit.setText(letter.getPositionName());
            letterTypeEdit.setText(letter.getLetterType().getDisplayName());
            letterTemplateEdit.setText(letter.getLetterTemplate().getDisplayName());
            compositionTemplateEdit.setText(letter.getCompositionTemplate().getDisplayName());
        } else {
            senderEdit.setText((letter.getSender() != null) ? letter.getSender().getDisplayName() : "");
            senderPositionEdit.setText((letter.getSenderPosition() != null) ? letter.getSenderPosition().getDisplayName() : "");
            senderSecretariatEdit.setText((letter.getSenderSecretariat() != null) ? letter.getSenderSecretariat().getDisplayName() : "");
            letterTypeEdit.setText((letter.getLetterType() != null) ? letter.getLetterType().getDisplayName() : "");
            letterTemplateEdit.setText((letter.getLetterTemplate() != null) ? letter.getLetterTemplate().getDisplayName() : "");
            compositionTemplateEdit.setText((letter.getCompositionTemplate() != null) ? letter.getCompositionTemplate().getDisplayName() : "");
            dataFragment.setRecipients(new ArrayList<Recipient>());
        }
    }

    @Override
    public void showItem(TextContent item) {
        String text = "";

        if (!Validators.isBlank(item.getText())) {
            text = item.getText();
        }

        letterTextEditor.setRichTextEditing(true, text);
    }

    @Override
    public void showMeta(LetterTemplates meta) {
        // Once the lookup lists are stored, the lookup fields open their dialogs instead of the
        // loading warning.
        dataFragment.setLookupLists(meta);
    }

    @Override
    public void showConfig(EmptyResult result) {
        dataFragment.setSearchDropdowns(result);
    }

    @Override
    public void showFile(byte[] bytes, String fileName) {
        if (fileSaveTask == null) {
            fileSaveTask = new FileSaveTask(bytes, fileName);
            fileSaveTask.execute((Void) null);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        language = prefs.getString("key_selected_language", "fa");
        super.attachBaseContext(CalligraphyContextWrapper.wrap(LocaleContextWrapper.wrapWithLocale(newBase
                , prefs.getString("key_selected_language", "fa"))));
    }

    @Override
    public void onEdit(int position) {
        Recipient recipient = dataFragment.getRecipients().get(position);
        showReceiverDialog(recipient);
    }

    @Override
    public void showError() {
        showToast(getString(R.string.error_loading_data), Toast.LENGTH_LONG);
        finish();
    }

    @Override
    public void onDelete(int position) {
        List<Recipient> newList = dataFragment.getRecipients();
        newList.remove(position);
        dataFragment.setRecipients(newList);
        receiverAdapter.clearItems();
        receiverAdapter.addItems(newList);
    }

    @Override
    public void showLoading() {
        AppUtils.lockOrientation(this);
        progressView.setVisibility(View.VISIBLE);
        ProgressUtils.showProgress(this);
    }

    @Override
    public void hideLoading() {
        AppUtils.unlockOrientation(this);
        progressView.setVisibility(View.GONE);
        ProgressUtils.hideProgress(this);
    }

    @Override
    public void onBackPressed() {
        openLetterList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views that follow.
        setTheme(R.style.ThemeLight);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_letter_detail);
        setTitle(getString(R.string.title_activity_letter_detail));

        final RTApi rtApi = new RTApi(
                this,
                new RTProxyImpl(this)
                , new RTMediaFactoryImpl(this, true));

        // Created before the views that initViews registers with it.
        editorController = new RTManager(rtApi, savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_letter_detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppComponent appComponent = ((ElraraApplication) getApplication()).getAppComponent();

        LetterDetailComponent
                .builder()
                .setLetterDetailModule(new DataModule())
                .setAppComponent(appComponent)
                .build()
                .inject(this);

        progressView = findViewById(R.id.activity_letter_detail_progressbar);

        FragmentManager fm = getFragmentManager();
        // Looking up by tag lets a recreated activity reuse the existing state fragment instead of
        // starting over.
        dataFragment = (LetterReceiverStateFragment) fm.findFragmentByTag("LetterDetailFragmentData_TAG");

        // create the fragment and data the first time
        if (dataFragment == null) {
            dataFragment = new LetterReceiverStateFragment();
            // commit() runs later, but the fragment object is used straight away through this
            // reference.
            fm.beginTransaction().add(dataFragment, "LetterDetailFragmentData_TAG").commit();
        }

        Bundle bundle = getIntent().getExtras();

        // "letterId" is stored as the letter id and "dateFilter" as the date key. A blank letter id means a new
        // letter is being composed.
        if (bundle != null) {
            // Runs on every creation, so after recreation the same extras are copied into the
            // fragment again.
            dataFragment.setLetterId(bundle.getString("letterId"));
            dataFragment.setDateKey(bundle.getString("dateFilter"));
        }

        viewPager = (ViewPager) findViewById(R.id.activity_letter_detail_viewpager);
        // A limit of 4 with three tabs keeps every tab fragment alive, so the views found by
        // initViews stay attached when tabs change.
        viewPager.setOffscreenPageLimit(4);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.activity_letter_detail_tabs);
        tabLayout.setupWithViewPager(viewPager);

        attachView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (Validators.isBlank(dataFragment.getLetterId())) {
            getMenuInflater().inflate(R.menu.menu_letter_detail, menu);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancelAll();

        if (editorController != null) {
            editorController.onDestroy(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        int id = item.getItemId();

        if (id == R.id.action_letter_detail_toolbar_save) {
            validateForm();
        } else if (id == android.R.id.home) {
            openLetterList();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        for (String tag : new String[]{"LookupSender_TAG", "LookupSenderPosition_TAG", "LookupSenderSecretariat_TAG",
                "LookupLetterType_TAG", "LookupLetterTemplate_TAG", "LookupCompositionTemplate_TAG", "LookupTextTemplate_TAG"}) {
            lookupFragment = (LookupDialog) getFragmentManager().findFragmentByTag(tag);
            if (lookupFragment != null) {
                lookupFragment.setListener(this);
            }
        }
        LetterReceiverDialog fragment = (LetterReceiverDialog) getFragmentManager().findFragmentByTag("LetterReceiverDialog_TAG");
        if (fragment != null) {
            fragment.setCallback(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        editorController.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tab views that the answers fill exist only after the pager's first layout has made
        // its fragments, and a posted runnable runs after that layout.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                loadOrRestoreLetter();
            }
        });
    }

    /**
     * With no stored draft it is a first load: the detail is requested, then the lookup lists for
     * a new letter or the PDF bytes for an existing one. With a stored draft the views are rebuilt
     * from it and the saved PDF is shown. It runs on every onStart, so a draft already present
     * takes the second branch.
     */
    private void loadOrRestoreLetter() {
        if (dataFragment.getDraft() == null) {
            loadLetter(dataFragment.getLetterId());
            if (Validators.isBlank(dataFragment.getLetterId())) {
                initNewLetter();
            } else {
                presenter.loadBytes(dataFragment.getLetterId() + ".pdf");
            }
        } else {
            initViews();
            if (!Validators.isBlank(dataFragment.getLetterId())) {
                showPdf(dataFragment.getLetterId() + ".pdf");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the error of the TextInputLayout that wraps the watched field, choosing the layout by
     * the field's view id.
     */
    private class ErrorClearingWatcher implements TextWatcher {

        private View watchedView;

        private ErrorClearingWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            switch (watchedView.getId()) {
                case R.id.fragment_letter_detail_editText_letter_title:
                    letterTitleLayout.setError(null);
                    letterTitleLayout.setErrorEnabled(false);
                    break;
                case R.id.fragment_letter_detail_editText_sender:
                    senderLayout.setError(null);
                    senderLayout.setErrorEnabled(false);
                    break;
                case R.id.fragment_letter_detail_editText_sender_position:
                    senderPositionLayout.setError(null);
                    senderPositionLayout.setErrorEnabled(false);
                    break;
                case R.id.fragment_letter_detail_editText_sender_secretariat:
                    senderSecretariatLayout.setError(null);
                    senderSecretariatLayout.setErrorEnabled(false);
                    break;
                case R.id.fragment_letter_detail_editText_letter_type:
                    letterTypeLayout.setError(null);
                    letterTypeLayout.setErrorEnabled(false);
                    break;
                case R.id.fragment_letter_detail_editText_letter_template:
                    letterTemplateLayout.setError(null);
                    letterTemplateLayout.setErrorEnabled(false);
                    break;
                case R.id.fragment_letter_detail_editText_composition_template:
                    compositionTemplateLayout.setError(null);
                    compositionTemplateLayout.setErrorEnabled(false);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Writes the downloaded bytes to a private app file off the main thread, then shows them as a
     * PDF on the main thread.
     */
    private class FileSaveTask extends AsyncTask<Void, Void, Void> {

        private final byte[] bytes;
        private final String fileName;

        FileSaveTask(byte[] bytes, String filename) {
            this.bytes = bytes;
            this.fileName = filename;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Any earlier copy of the file is deleted before it is written again.
            File file = getBaseContext().getFileStreamPath(fileName);
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream output = openFileOutput(fileName, Context.MODE_PRIVATE);
                output.write(bytes);
                output.close();
            } catch (IOException e) {
                // After a write failure onPostExecute still runs, and showPdf falls back to the
                // loading warning if the file is missing.
                Log.e("FilePreview", "Exception in File Load", e);
            }
            // Clearing the field lets the next showFile start a new task; this happens on the
            // background thread before onPostExecute.
            fileSaveTask = null;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showPdf(fileName);
        }
    }
}
