/*
 * Lets a signed-in user change one part of their account, either name with gender and birthday, or
 * e-mail, or password, from a single dialog layout. The part is chosen by the ChangeValue passed
 * to newInstance, which is stored in the arguments, read back in onCreate, and then decides in
 * onActivityCreated which section is shown and in onClick which request is built. The accept
 * button carries the same ChangeValue as its tag, and updateState reads that tag to pick the label
 * for the idle state. A submit moves the button through CHANGING, then to SUCCESS or back to
 * NORMAL, and server-side field validations are mapped onto the matching inputs by
 * showValidationErrors. The single pending request is kept in subscription so onDestroyView can
 * drop it.
 */
package de.bririlix.fragments.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import dagger.android.support.AndroidSupportInjection;
import de.bririlix.R;
import de.cellular.lib.backend.events.EventBus;
import de.bririlix.events.AccountChangedEvent;
import de.bririlix.util.AppConfig;
import de.bririlix.util.CalendarUtils;
import de.bririlix.lib.account.Account;
import de.bririlix.lib.account.AccountManager;
import de.bririlix.lib.data.clientservice.ClientServiceDO;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.rest.ResponseParser;
import de.bririlix.lib.rest.request.MailChangeRequest;
import de.bririlix.lib.rest.request.PasswordChangeRequest;
import de.bririlix.lib.rest.service.ClientServiceApi;
import de.bririlix.lib.rest.serializer.CSDate;
import de.bririlix.lib.tracking.Mixpanel;
import de.bririlix.lib.util.KeyboardUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Registers itself as the listener for clicks, date picks and gender changes, so each callback
 * below switches on the view or group that fired it.
 */
public class MyAccountChangeDataDialogFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * Which account detail this dialog edits; fixed for the lifetime of one instance by the
     * fragment arguments.
     */
    public enum ChangeValue
    {
        NAME,
        MAIL,
        PASSWORD
    }

    /**
     * Visual state of the accept button and progress view; SUCCESS is only entered after a
     * successful response, just before the dialog closes.
     */
    public enum ChangeState
    {
        NORMAL,
        CHANGING,
        SUCCESS
    }

    private View progressView;
    private TextView acceptButton;
    private EditText nameField, mailField, mailRepeatField, oldPasswordField, newPasswordField, newPasswordRepeatField;
    private TextView birthdayText;
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private LinearLayout newsletterLayout;
    private ViewGroup nameContainer, birthdayContainer, mailContainer, mailRepeatContainer, oldPasswordContainer, newPasswordContainer, newPasswordRepeatContainer;
    /**
     * Null when the arguments lack a value, in which case onCreate dismisses and onActivityCreated
     * skips all setup.
     */
    private ChangeValue changeValue;
    /**
     * Null until the account has a birthday or the user picks one; submitting with null sends no
     * birthday.
     */
    private Calendar birthday;
    /**
     * Account snapshot taken in onCreate and used to prefill fields; the request callbacks fetch
     * the account again from AccountManager instead of using this one.
     */
    private Account userStore;
    private static final String ARG_CHANGE_VALUE = "de.bririlix.EXTRA_CHANGE_VALUE";
    @Inject
    Retrofit retrofit;
    @Inject
    ClientServiceApi accountService;
    @Inject
    ClientServiceApi profileService;
    /**
     * Holds only the most recent request; a new one can't be started while one is pending because
     * CHANGING disables the accept button.
     */
    private Disposable subscription;

    /**
     * The value travels in the arguments bundle rather than a field, so it is restored when the
     * fragment is recreated by the system.
     */
    public static MyAccountChangeDataDialogFragment newInstance(ChangeValue changeValue)
    {
        MyAccountChangeDataDialogFragment result = new MyAccountChangeDataDialogFragment();

        Bundle argsForFragment = new Bundle();
        argsForFragment.putSerializable(ARG_CHANGE_VALUE, changeValue);
        result.setArguments(argsForFragment);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Injection runs before super.onCreate so the injected services are set before any
        // lifecycle code that might use them.
        AndroidSupportInjection.inject(this);

        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null)
            this.changeValue = (ChangeValue) bundle.getSerializable(ARG_CHANGE_VALUE);

        this.userStore = AccountManager.getAccount();

        // Without an account there is nothing to prefill or change, and without a ChangeValue no
        // section can be chosen, so the dialog closes at once.
        if (this.userStore == null || this.changeValue == null)
        {
            this.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        View view = this.getView();

        // Repeats the onCreate conditions because dismissing there does not stop this callback
        // from running; the check keeps setup from reading a null account or switching on a null
        // value.
        if (view == null || this.userStore == null || this.changeValue == null)
            return;

        View backButton = view.findViewById(R.id.fragment_myaccount_changedata_tv_back);
        if (backButton != null)
            backButton.setOnClickListener(this);

        this.progressView = view.findViewById(R.id.fragment_myaccount_changedata_pb_progress);

        this.acceptButton = view.findViewById(R.id.fragment_myaccount_changedata_tv_accept);
        // The tag is read back both in onClick to choose the request and in updateState to choose
        // the button label.
        this.acceptButton.setTag(this.changeValue);
        this.acceptButton.setOnClickListener(this);

        // Every field and container is looked up whatever the mode, because clearErrors touches
        // all of them, so each of these ids must exist in the layout.
        this.nameContainer = view.findViewById(R.id.fragment_myaccount_changedata_info_vg_name);
        this.nameField = view.findViewById(R.id.fragment_myaccount_changedata_info_et_name);
        this.birthdayContainer = view.findViewById(R.id.fragment_myaccount_changedata_info_vg_birthday);
        this.birthdayText = view.findViewById(R.id.fragment_myaccount_changedata_info_tv_birthday_selection);
        this.genderGroup = view.findViewById(R.id.fragment_myaccount_changedata_info_rg_gender);
        this.maleButton = view.findViewById(R.id.fragment_myaccount_changedata_info_rb_male);
        this.femaleButton = view.findViewById(R.id.fragment_myaccount_changedata_info_rb_female);
        this.mailContainer = view.findViewById(R.id.fragment_myaccount_changedata_info_vg_mail);
        this.mailRepeatContainer = view.findViewById(R.id.fragment_myaccount_changedata_info_vg_mail_repeat);
        this.mailField = view.findViewById(R.id.fragment_myaccount_changedata_mail_et_mail);
        this.mailRepeatField = view.findViewById(R.id.fragment_myaccount_changedata_mail_et_mail_repeat);
        this.oldPasswordContainer = view.findViewById(R.id.fragment_myaccount_changedata_info_vg_oldpw);
        this.newPasswordContainer = view.findViewById(R.id.fragment_myaccount_changedata_info_vg_newpw);
        this.newPasswordRepeatContainer = view.findViewById(R.id.fragment_myaccount_changedata_info_vg_newpw_repeat);
        this.oldPasswordField = view.findViewById(R.id.fragment_myaccount_changedata_password_et_oldpw);
        this.newPasswordField = view.findViewById(R.id.fragment_myaccount_changedata_password_et_newpw);
        this.newPasswordRepeatField = view.findViewById(R.id.fragment_myaccount_changedata_password_et_newpw_repeat);
        newsletterLayout = view.findViewById(R.id.fragment_myaccount_changedata_ll_newsletter);

        // Only the section for the current ChangeValue is made visible and wired here; the label
        // views get click listeners that focus their field and open the keyboard.
        switch (this.changeValue)
        {
            case NAME:
                view.findViewById(R.id.fragment_myaccount_changedata_vg_info).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragment_myaccount_changedata_info_tv_name).setOnClickListener(this);
                this.birthdayContainer.setOnClickListener(this);
                this.genderGroup.setOnCheckedChangeListener(this);

                // gender codes: 1 = female, 2 = male
                switch (this.userStore.getGender())
                {
                    case 1:
                        this.femaleButton.setChecked(true);
                        break;
                    case 2:
                        this.maleButton.setChecked(true);
                        break;
                }

                this.nameField.setText(this.userStore.getName());

                CSDate csDate = this.userStore.getBirthday();

                if (csDate != null)
                {
                    // The stored birthday is turned into a Calendar in the default time zone; that
                    // Calendar also seeds the date picker, so the picker opens on the saved date.
                    this.birthday = Calendar.getInstance();
                    this.birthday.setTimeInMillis(csDate.getTime());

                    int day = this.birthday.get(Calendar.DAY_OF_MONTH);
                    int month = this.birthday.get(Calendar.MONTH) + 1; // indexes start with 0!
                    int year = this.birthday.get(Calendar.YEAR);
                    this.birthdayText.setText(this.getString(R.string.register_dialog_hint_birthday_value, day, month, year));
                }
                break;
            case MAIL:
                view.findViewById(R.id.fragment_myaccount_changedata_mail_tv_mail).setOnClickListener(this);
                view.findViewById(R.id.fragment_myaccount_changedata_mail_tv_mail_repeat).setOnClickListener(this);
                this.mailContainer.setVisibility(View.VISIBLE);
                this.mailRepeatContainer.setVisibility(View.VISIBLE);
                // The mail field is prefilled but the repeat field is not, so the user must type
                // the address again to pass the match check.
                this.mailField.setText(this.userStore.getEmail());
                if (AccountManager.getAccount().isNewsletterSubscribed())
                    newsletterLayout.setVisibility(View.VISIBLE);
                break;
            case PASSWORD:
                view.findViewById(R.id.fragment_myaccount_changedata_password_tv_oldpw).setOnClickListener(this);
                view.findViewById(R.id.fragment_myaccount_changedata_password_tv_newpw).setOnClickListener(this);
                view.findViewById(R.id.fragment_myaccount_changedata_password_tv_newpw_repeat).setOnClickListener(this);
                this.oldPasswordContainer.setVisibility(View.VISIBLE);
                this.newPasswordContainer.setVisibility(View.VISIBLE);
                this.newPasswordRepeatContainer.setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragment_myaccount_changedata_info_v_pw_hint).setVisibility(View.VISIBLE);
                break;
        }

        // Sets the idle label for this mode; the button text is not set anywhere else until a
        // submit.
        this.updateState(ChangeState.NORMAL);
    }

    @Override
    public void onPause()
    {
        // Closes the soft keyboard whenever the dialog leaves the foreground, so it does not stay
        // open over the screen underneath.
        KeyboardUtil.hideKeyboard(this.getActivity(), this.getDialog());
        super.onPause();
    }

    /**
     * Disposing here drops a pending request, so a response arriving after the views are gone no
     * longer touches them.
     */
    @Override
    public void onDestroyView()
    {
        if (this.subscription != null)
            this.subscription.dispose();

        super.onDestroyView();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.fragment_myaccount_changedata_tv_back:
                KeyboardUtil.hideKeyboard(this.getActivity(), this.getDialog());
                this.dismiss();
                break;
            case R.id.fragment_myaccount_changedata_info_tv_name:
                this.nameField.requestFocus();
                KeyboardUtil.showKeyboard(this.nameField, this.getActivity());
                break;
            case R.id.fragment_myaccount_changedata_info_vg_birthday:
                // DatePickerDialog takes a zero-based month like Calendar.MONTH, so the values
                // pass through unchanged; with no stored birthday it opens on today.
                Calendar calendar = this.birthday != null ? this.birthday : CalendarUtils.now();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this.getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle(R.string.register_dialog_hint_birthday_dialog_title);
                datePickerDialog.show();
                break;
            case R.id.fragment_myaccount_changedata_mail_tv_mail:
                this.mailField.requestFocus();
                KeyboardUtil.showKeyboard(this.mailField, this.getActivity());
                break;
            case R.id.fragment_myaccount_changedata_mail_tv_mail_repeat:
                this.mailRepeatField.requestFocus();
                KeyboardUtil.showKeyboard(this.mailRepeatField, this.getActivity());
                break;
            case R.id.fragment_myaccount_changedata_password_tv_newpw:
                this.newPasswordField.requestFocus();
                KeyboardUtil.showKeyboard(this.newPasswordField, this.getActivity());
                break;
            case R.id.fragment_myaccount_changedata_password_tv_newpw_repeat:
                this.newPasswordRepeatField.requestFocus();
                KeyboardUtil.showKeyboard(this.newPasswordRepeatField, this.getActivity());
                break;
            case R.id.fragment_myaccount_changedata_password_tv_oldpw:
                this.oldPasswordField.requestFocus();
                KeyboardUtil.showKeyboard(this.oldPasswordField, this.getActivity());
                break;
            case R.id.fragment_myaccount_changedata_tv_accept:
                // The tag is the ChangeValue set in onActivityCreated; any other tag leaves
                // requestForChange null and nothing is sent.
                Object value = view.getTag();
                if (value instanceof ChangeValue)
                {
                    Single<Response<DOCSUser>> requestForChange = null;

                    switch ((ChangeValue) value)
                    {
                        case NAME:
                            // For NAME there is no local check, so the button goes straight to
                            // CHANGING after old errors are cleared.
                            this.clearErrors();
                            this.updateState(ChangeState.CHANGING);
                            String name = this.nameField.getText().toString();
                            // Only the female button is tested, so male and no selection both send
                            // 2.
                            byte gender = (byte) (this.genderGroup.getCheckedRadioButtonId() == R.id.fragment_myaccount_changedata_info_rb_female ? 1 : 2);
                            CSDate birthDay = this.birthday != null ? new CSDate(this.birthday.getTimeInMillis()) : null;
                            // The newsletter flag is copied from the current account rather than
                            // taken from any input in this section.
                            DOCSUser requestUser = new DOCSUser(0L, name, gender, null, null, birthDay, AccountManager.getAccount().isNewsletterSubscribed(), true);
                            // doOnSuccess sits before observeOn, so it runs on the io thread and
                            // updates the stored account before the main-thread observer posts
                            // AccountChangedEvent, which means listeners see the new values.
                            requestForChange = this.profileService.updateUser(AppConfig.getChangeProfileUrl(), requestUser).doOnSuccess(new Consumer<Response<DOCSUser>>()
                            {
                                @Override
                                public void accept(Response<DOCSUser> response) throws Exception
                                {
                                    DOCSUser csdo = response.body();

                                    // An error response or empty body leaves the stored account
                                    // and the tracking properties untouched.
                                    if (response.isSuccessful() && csdo != null)
                                    {
                                        Account userStore = AccountManager.getAccount();

                                        if (userStore != null)
                                        {
                                            userStore.setName(csdo.getName());
                                            userStore.setGender(csdo.getGender());
                                            userStore.setBirthday(csdo.getBirthday());
                                        }

                                        Mixpanel.getInstance().setUserProperties(csdo);
                                    }
                                }
                            });
                            break;
                        case MAIL:
                            this.clearErrors();

                            // On mismatch the method returns before CHANGING, so no request is
                            // made and the button stays enabled for another try.
                            if (!this.mailField.getText().toString().equals(this.mailRepeatField.getText().toString()))
                            {
                                this.mailRepeatField.setError(this.getString(R.string.register_dialog_register_failed_mail_repeat));
                                this.mailRepeatContainer.setSelected(true);
                                this.mailRepeatContainer.bringToFront();
                                return;
                            }

                            this.updateState(ChangeState.CHANGING);
                            String mail = this.mailField.getText().toString();
                            MailChangeRequest request = new MailChangeRequest(mail);
                            requestForChange = this.accountService.changeMail(AppConfig.getChangeMailUrl(), request).doOnSuccess(new Consumer<Response<DOCSUser>>()
                            {
                                @Override
                                public void accept(Response<DOCSUser> response) throws Exception
                                {
                                    Account userStore = AccountManager.getAccount();
                                    DOCSUser csdo = response.body();

                                    // After a successful change the address is stored as
                                    // unconfirmed, so the account reflects the new address as
                                    // needing confirmation.
                                    if (response.isSuccessful() && userStore != null && csdo != null)
                                    {
                                        userStore.setEmail(csdo.getEmail());
                                        userStore.setEmailConfirmed(false);
                                    }
                                }
                            });
                            break;
                        case PASSWORD:
                            // Password fields are not trimmed, so a trailing space counts as part
                            // of the password in both the match check and the request.
                            this.clearErrors();

                            if (!this.newPasswordField.getText().toString().equals(this.newPasswordRepeatField.getText().toString()))
                            {
                                this.newPasswordRepeatField.setError(this.getString(R.string.register_dialog_register_failed_password_repeat));
                                this.newPasswordRepeatContainer.setSelected(true);
                                this.newPasswordRepeatContainer.bringToFront();
                                return;
                            }

                            this.updateState(ChangeState.CHANGING);
                            String oldPassword = this.oldPasswordField.getText().toString();
                            String newPassword = this.newPasswordField.getText().toString();
                            PasswordChangeRequest requestPW = new PasswordChangeRequest(oldPassword, newPassword);
                            // No doOnSuccess here: a password change stores nothing in the local
                            // account, and only the shared success handling below runs.
                            requestForChange = this.accountService.changePassword(AppConfig.getChangePasswordUrl(), requestPW);
                            break;
                    }

                    if (requestForChange != null)
                    {
                        // The request runs on the io scheduler and its result is delivered on the
                        // main thread, where the observer may touch views.
                        this.subscription = requestForChange.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Response<DOCSUser>>()
                        {
                            @Override
                            public void onError(Throwable throwable)
                            {
                                Timber.e(throwable, "Error while changing data");
                                MyAccountChangeDataDialogFragment.this.updateState(ChangeState.NORMAL);
                                Toast.makeText(getActivity(), R.string.my_account_dialog_sub_data_change_failed, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(Response<DOCSUser> response)
                            {
                                Activity activity = getActivity();

                                // A 2xx status counts as success whatever the body holds; the
                                // per-mode doOnSuccess has already done any account update by now.
                                if (response.isSuccessful())
                                {
                                    KeyboardUtil.hideKeyboard(MyAccountChangeDataDialogFragment.this.getActivity(), MyAccountChangeDataDialogFragment.this.getDialog());
                                    MyAccountChangeDataDialogFragment.this.updateState(ChangeState.SUCCESS);
                                    Toast.makeText(activity, R.string.my_account_dialog_sub_data_change_success, Toast.LENGTH_LONG).show();

                                    // When the fragment is embedded instead of shown as a dialog,
                                    // closing is done by a back press on the host activity; the
                                    // state-loss variant allows dismissing even if the activity
                                    // already saved its state.
                                    if (MyAccountChangeDataDialogFragment.this.getShowsDialog())
                                        MyAccountChangeDataDialogFragment.this.dismissAllowingStateLoss();
                                    else
                                        activity.onBackPressed();

                                    // The event is posted only while someone is still signed in.
                                    if (AccountManager.getAccount() != null)
                                        EventBus.getInstance().post(new AccountChangedEvent());
                                }
                                else
                                {
                                    // The error body is read as a DOCSUser so its validation map
                                    // and error text can be used; null means nothing usable could
                                    // be parsed.
                                    DOCSUser error = ResponseParser.parseErrorBody(retrofit, response, DOCSUser.class);

                                    // Field errors take priority: if any validation was shown,
                                    // showValidationErrors has already reset the state and no
                                    // toast appears.
                                    if (error == null || !MyAccountChangeDataDialogFragment.this.showValidationErrors(error))
                                    {
                                        MyAccountChangeDataDialogFragment.this.updateState(ChangeState.NORMAL);

                                        String errorMessage = error == null ? null : error.getError();

                                        // Prefers the server's own message; for example an error
                                        // body with an empty error text falls back to the generic
                                        // failure string.
                                        if (!TextUtils.isEmpty(errorMessage))
                                            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(activity, R.string.my_account_dialog_sub_data_change_failed, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i)
    {
        // A checked id of -1 means the selection was cleared, which is not a fix for a gender
        // error, so errors stay as they are.
        if (i != -1)
        {
            this.maleButton.setError(null);
            this.femaleButton.setError(null);
            this.genderGroup.setSelected(false);
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day)
    {
        // Starting from now keeps the current time of day and only replaces the date fields.
        this.birthday = CalendarUtils.now();
        this.birthday.set(Calendar.YEAR, year);
        this.birthday.set(Calendar.MONTH, month);
        this.birthday.set(Calendar.DAY_OF_MONTH, day);

        // The picker's month is zero-based, so it is shifted for display: picking 5 March 1990
        // arrives as month 2 and is shown with 3.
        this.birthdayText.setText(this.getString(R.string.register_dialog_hint_birthday_value, day, month + 1, year));
        this.birthdayText.setError(null);
        this.birthdayContainer.setSelected(false);
    }

    /**
     * Called at the start of every submit in each mode, so errors from the previous attempt never
     * survive into the next response.
     */
    private void clearErrors()
    {
        this.mailField.setText(this.mailField.getText().toString().trim());
        this.mailRepeatField.setText(this.mailRepeatField.getText().toString().trim());

        this.nameField.setError(null);
        this.maleButton.setError(null);
        this.femaleButton.setError(null);
        this.nameContainer.setSelected(false);
        this.birthdayContainer.setSelected(false);
        this.genderGroup.setSelected(false);

        this.mailField.setError(null);
        this.mailRepeatField.setError(null);
        this.mailContainer.setSelected(false);
        this.mailRepeatContainer.setSelected(false);

        this.oldPasswordField.setError(null);
        this.oldPasswordContainer.setSelected(false);
        this.newPasswordField.setError(null);
        this.newPasswordContainer.setSelected(false);
        this.newPasswordRepeatField.setError(null);
        this.newPasswordRepeatContainer.setSelected(false);
    }

    private void updateState(ChangeState state)
    {
        switch (state)
        {
            case NORMAL:
                this.progressView.setVisibility(View.GONE);

                // The tag is the ChangeValue set in onActivityCreated, so NORMAL restores the
                // label that matches the section being edited.
                if (this.acceptButton.getTag() instanceof ChangeValue)
                {
                    switch ((ChangeValue) this.acceptButton.getTag())
                    {
                        case NAME:
                            this.acceptButton.setText(R.string.my_account_dialog_sub_data_change_info);
                            break;
                        case MAIL:
                            this.acceptButton.setText(R.string.my_account_dialog_sub_data_change_mail);
                            break;
                        case PASSWORD:
                            this.acceptButton.setText(R.string.my_account_dialog_sub_data_change_password);
                            break;
                    }
                }

                this.acceptButton.setEnabled(true);
                break;
            case CHANGING:
                this.progressView.setVisibility(View.VISIBLE);
                // The label is emptied so the progress view stands alone, and disabling the button
                // blocks a second submit while the request is pending.
                this.acceptButton.setText("");
                this.acceptButton.setEnabled(false);
                break;
            case SUCCESS:
                this.progressView.setVisibility(View.GONE);
                this.acceptButton.setText(R.string.login_dialog_login_success);
                // Stays disabled after success because the dialog is closed right away and must
                // not resend.
                this.acceptButton.setEnabled(false);
                break;
        }
    }

    /**
     * Marks each input named in the response's validation map and returns true when at least one
     * known key with a non-empty message was shown. Unknown keys are ignored, so a map holding
     * only such keys returns false and the caller falls back to a toast.
     */
    private boolean showValidationErrors(ClientServiceDO csdo)
    {
        Map<String, List<String>> validationMap = csdo.getValidations();
        boolean result = false;

        if (validationMap != null && !validationMap.isEmpty())
        {
            String valueConcat;

            for (String key : validationMap.keySet())
            {
                // Keys with a null or empty list, or whose combined text is empty, are skipped and
                // do not count toward the result.
                List<String> values = validationMap.get(key);

                if (values != null && !values.isEmpty())
                {
                    // All messages for one field are combined into a single error text; for
                    // example a map holding email with one message marks only the mail field and
                    // returns true.
                    valueConcat = ClientServiceDO.combineValidationValues(values);

                    if (!TextUtils.isEmpty(valueConcat))
                    {
                        switch (key)
                        {
                            case "email":
                                this.mailField.setError(valueConcat);
                                this.mailContainer.setSelected(true);
                                this.mailContainer.bringToFront();
                                result = true;
                                break;
                            case "name":
                                this.nameField.setError(valueConcat);
                                this.nameContainer.setSelected(true);
                                this.nameContainer.bringToFront();
                                result = true;
                                break;
                            case "birthday":
                                this.birthdayText.setError(valueConcat);
                                this.birthdayContainer.setSelected(true);
                                this.birthdayContainer.bringToFront();
                                result = true;
                                break;
                            case "gender":
                                // For gender only the radio group is marked as selected; the error
                                // text on the buttons is cleared instead of set.
                                this.maleButton.setError(null);
                                this.femaleButton.setError(null);
                                this.genderGroup.setSelected(true);
                                result = true;
                                break;
                            case "oldPassword":
                                this.oldPasswordField.setError(valueConcat);
                                this.oldPasswordContainer.setSelected(true);
                                this.oldPasswordContainer.bringToFront();
                                result = true;
                                break;
                            case "newPassword":
                                this.newPasswordField.setError(valueConcat);
                                this.newPasswordContainer.setSelected(true);
                                this.newPasswordContainer.bringToFront();
                                result = true;
                                break;
                        }
                    }
                }
            }
        }

        // The reset happens here so callers that show field errors don't also need to call
        // updateState.
        if (result)
            this.updateState(ChangeState.NORMAL);

        return result;
    }

    @Override
    protected int getLayoutId()
    {
        // Layout whose view ids are looked up in onActivityCreated; it must contain the sections
        // for all three modes.
        return R.layout.fragment_myaccount_changedata;
    }
}
