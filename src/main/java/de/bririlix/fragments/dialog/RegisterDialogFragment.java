/*
 * Shows a sign-up dialog that collects name, mail, password, gender, birthday, terms consent and
 * newsletter choice, then sends one registration request to the client service. newInstance packs
 * the start data into arguments, onCreate reads the tracking and third-party fields, onViewCreated
 * binds views, and onActivityCreated builds the terms label and pre-fills the form, so the
 * fragment must be built through newInstance and these lifecycle steps run in that order. A tap on
 * the register button builds either a plain mail request or a Facebook, Google or Amazon request
 * and posts it to a URL from AppConfig. Success tracks the sign-up, logs the user in, notifies the
 * callback and closes the dialog; failure marks server validation errors on their fields or shows
 * a toast.
 */
package de.bririlix.fragments.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;

import dagger.android.support.AndroidSupportInjection;
import de.bririlix.R;
import de.bririlix.interfaces.RegisterCallback;
import de.bririlix.lib.data.clientservice.ClientServiceDO;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.rest.ResponseParser;
import de.bririlix.lib.rest.request.AmazonRegisterRequest;
import de.bririlix.lib.rest.request.FacebookRegisterRequest;
import de.bririlix.lib.rest.request.GoogleRegisterRequest;
import de.bririlix.lib.rest.serializer.CSDate;
import de.bririlix.lib.rest.service.ClientServiceApi;
import de.bririlix.lib.tracking.AdjustEventTokens;
import de.bririlix.lib.tracking.Mixpanel;
import de.bririlix.lib.tracking.Tracker;
import de.bririlix.lib.tracking.TrackingConstants;
import de.bririlix.lib.util.KeyboardUtil;
import de.bririlix.util.AppConfig;
import de.bririlix.util.CalendarUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class RegisterDialogFragment extends BaseDialogFragment implements View.OnClickListener,
        View.OnTouchListener, TextView.OnEditorActionListener, DatePickerDialog.OnDateSetListener {

    @Inject
    Retrofit retrofit;

    @Inject
    ClientServiceApi clientServiceClient;

    private TextView registerButton;
    private SwitchCompat agbSwitch;
    private ViewGroup agbContainer;
    private SwitchCompat newsletterSwitch;
    private EditText nameField;
    private EditText mailField;
    private EditText passwordField;
    private EditText birthdayField;
    private View progressView;
    private GestureDetector gestureDetector;
    /**
     * Null until a date is picked or a third-party birthday is pre-filled; both onClick and
     * createBirthdayPicker treat null as "no birthday chosen".
     */
    private Calendar birthday;
    private RadioGroup genderGroup;
    private Mixpanel.LoginLocation loginLocation;
    private Mixpanel.LoginMethod loginMethod;
    private Mixpanel.SignupFrom signupFrom;

    private TextInputLayout mailLayout;
    private TextInputLayout passwordLayout;
    private TextInputLayout nameLayout;
    private TextInputLayout birthdayLayout;

    private AlertDialog datePickerDialog;
    /**
     * Notified at most once: whichever of onRegisterSuccess or onRegisterAborted fires first
     * clears the field, so the other is skipped.
     */
    private RegisterCallback registerCallback;

    /**
     * Holds the running register request so that onDestroyView can dispose it.
     */
    private Disposable subscription;

    private ThirdPartyLoginType thirdPartyType;
    private String thirdPartyId;

    /**
     * Guards the sign-up-started tracking so that it fires only once per fragment instance.
     */
    private boolean registerStarted;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){
            // count > 0 means characters were inserted, so deletions alone never start tracking.
            // setText also notifies watchers, so pre-filled text counts as a start: a pre-filled
            // mail of 12 characters arrives with count 12.
            if (!registerStarted && count > 0) {
                registerStarted = true;
                Tracker.getInstance().track(TrackingConstants.GoogleTrackEvent.REGISTER_START);
                Mixpanel.getInstance().reportAdjustAttribution();
                Mixpanel.getInstance().trackSignupStarted(loginLocation, loginMethod, signupFrom);
            }
        }

        @Override
        public void afterTextChanged(Editable s){
        }
    };

    /**
     * Each value is stored only when present. The login location is stored by enum name and
     * signupFrom by ordinal. The third-party id, name, mail and birthday, and a gender above 0,
     * are stored only when docsUser is non-null, while the third-party type is stored on its own.
     */
    public static RegisterDialogFragment newInstance(String mail,
                                                     ThirdPartyLoginType thirdPartyType, String thirdPartyId,
                                                     DOCSUser docsUser,
                                                     Mixpanel.LoginLocation loginLocation,
                                                     Mixpanel.SignupFrom signupFrom) {
        RegisterDialogFragment registerDialogFragment = new RegisterDialogFragment();

        Bundle args = new Bundle();

        if (!TextUtils.isEmpty(mail)) {
            args.putString("mail", mail);
        }
        if (loginLocation != null) {
            args.putString("lloc", loginLocation.name());
        }
        if (signupFrom != null) {
            args.putInt("signupfrom", signupFrom.ordinal());
        }

        if (thirdPartyType != null) {
            args.putSerializable("thirdpartytype", thirdPartyType);
        }

        if (docsUser != null) {
            if (!TextUtils.isEmpty(thirdPartyId)) {
                args.putString("thirdpartyid", thirdPartyId);
            }
            if (!TextUtils.isEmpty(docsUser.getName())) {
                args.putString("thirdpartyname", docsUser.getName());
            }
            if (docsUser.getGender() > 0) {
                args.putByte("thirdpartygender", docsUser.getGender());
            }
            if (!TextUtils.isEmpty(docsUser.getEmail())) {
                args.putString("thirdpartymail", docsUser.getEmail());
            }
            if (docsUser.getBirthday() != null) {
                args.putSerializable("thirdpartybirthday", docsUser.getBirthday());
            }
        }

        registerDialogFragment.setArguments(args);

        return registerDialogFragment;
    }

    @Override
    protected String getScreenName() {
        return "sign-up";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so that retrofit and clientServiceClient are set
        // before the base class or any later step can use them.
        AndroidSupportInjection.inject(this);

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("lloc")) {
                // Enum valueOf throws IllegalArgumentException for a name that matches no
                // constant, so "lloc" must hold a name that newInstance wrote.
                loginLocation = Mixpanel.LoginLocation.valueOf(args.getString("lloc"));
            }
            thirdPartyId = args.getString("thirdpartyid");
            thirdPartyType = (ThirdPartyLoginType) args.getSerializable("thirdpartytype");
            // Without a "signupfrom" argument signupFrom stays null, so no sign-up origin is
            // tracked. The ordinal is stored by
            // newInstance, so reordering the enum changes which value a saved fragment restores.
            signupFrom = args.containsKey("signupfrom") ? Mixpanel.SignupFrom.values()[args.getInt("signupfrom")] : null;

            // Mail is the default method. It is replaced only for a known third-party type, and it
            // stays null when the fragment has no arguments at all.
            loginMethod = Mixpanel.LoginMethod.Mail;
            if (thirdPartyType != null) {
                switch (thirdPartyType) {
                    case FACEBOOK:
                        loginMethod = Mixpanel.LoginMethod.Facebook;
                        break;
                    case GOOGLE:
                        loginMethod = Mixpanel.LoginMethod.Google;
                        break;
                    case AMAZON:
                        loginMethod = Mixpanel.LoginMethod.Amazon;
                        break;
                }
            }
        }

        Tracker.getInstance().track(TrackingConstants.GoogleTrackEvent.REGISTER_OPEN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the close icon and the register button route clicks to onClick; the birthday field
        // uses the touch listener instead.
        view.findViewById(R.id.fragment_register_iv_close).setOnClickListener(this);
        registerButton = view.findViewById(R.id.fragment_register_tv_register);
        registerButton.setOnClickListener(this);

        agbSwitch = view.findViewById(R.id.fragment_register_sw_agb);
        agbContainer = view.findViewById(R.id.fragment_register_vg_agb);
        newsletterSwitch = view.findViewById(R.id.fragment_register_sw_newsletter);

        birthdayField = view.findViewById(R.id.fragment_register_et_birthday);
        birthdayField.setOnTouchListener(this);

        progressView = view.findViewById(R.id.fragment_register_pb_progress);

        nameField = view.findViewById(R.id.fragment_register_et_name);
        mailField = view.findViewById(R.id.fragment_register_et_mail);
        passwordField = view.findViewById(R.id.fragment_register_et_password);
        mailLayout = view.findViewById(R.id.fragment_register_tip_mail);
        passwordLayout = view.findViewById(R.id.fragment_register_tip_password);
        nameLayout = view.findViewById(R.id.fragment_register_tip_name);
        birthdayLayout = view.findViewById(R.id.fragment_register_tip_birthday);

        genderGroup = view.findViewById(R.id.fragment_register_rg_gender);

        // The keyboard's Next action on the name field opens the birthday picker, because the
        // birthday field is not a normal typing target.
        nameField.setOnEditorActionListener(this);
        // Only the name, mail and password fields feed the watcher, so picking a birthday alone
        // does not count as starting sign-up.
        nameField.addTextChangedListener(textWatcher);
        mailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The hint is formatted with both link phrases inserted, and each phrase is then located
        // in the result to attach its click and colour spans.
        String privacyPolicy = getString(R.string.register_dialog_start_hint_privacy);
        String agb = getString(R.string.register_dialog_start_hint_agb);
        String totalString =
                getString(R.string.register_dialog_start_hint, agb, privacyPolicy);

        SpannableString span = new SpannableString(totalString);

        ClickableSpan agbClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showLegalContent(WebViewDialogFragment.ContentType.AGB);
            }
        };

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showLegalContent(WebViewDialogFragment.ContentType.PRIVACY);
            }
        };

        // lastIndexOf picks the last occurrence, so a phrase that also appears earlier in the hint
        // text still links its inserted copy. Both phrases must occur in the formatted string,
        // because an index of -1 would make setSpan fail.
        int privacyIndex = totalString.lastIndexOf(privacyPolicy);
        int agbIndex = totalString.lastIndexOf(agb);

        span.setSpan(privacyClickableSpan, privacyIndex, privacyIndex + privacyPolicy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(agbClickableSpan, agbIndex, agbIndex + agb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        int color = ContextCompat.getColor(getContext(), R.color.register_agbprivacy_span);
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(color);
        ForegroundColorSpan agbColorSpan = new ForegroundColorSpan(color);

        span.setSpan(privacyColorSpan, privacyIndex, privacyIndex + privacyPolicy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(agbColorSpan, agbIndex, agbIndex + agb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agbSwitch.setText(span);
        // ClickableSpan only gets taps when the TextView has a LinkMovementMethod.
        agbSwitch.setMovementMethod(LinkMovementMethod.getInstance());

        // Created here and used only in onTouch to tell a tap on the birthday field from other
        // touches.
        gestureDetector = new GestureDetector(getContext(), new SingleTapListener());

        // Needs progressView and registerButton, which are bound in onViewCreated, so this call
        // must come after view creation.
        updateState(RegisterState.NORMAL);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // A third-party sign-up hides the password field and pre-fills what the provider gave.
            // A provided mail is also locked so that it stays the account address.
            if (thirdPartyType != null) {
                passwordLayout.setVisibility(View.GONE);
                nameField.setText(bundle.getString("thirdpartyname"));
                if (bundle.containsKey("thirdpartygender")) {
                    byte gender = bundle.getByte("thirdpartygender");
                    // Gender 1 checks female and 2 checks male; any other value leaves both radio
                    // buttons unchecked.
                    switch (gender) {
                        case 1:
                            genderGroup.check(R.id.fragment_register_rb_gender_female);
                            break;
                        case 2:
                            genderGroup.check(R.id.fragment_register_rb_gender_male);
                            break;
                    }
                }
                if (bundle.containsKey("thirdpartymail")) {
                    mailField.setText(bundle.getString("thirdpartymail"));
                    mailField.setEnabled(false);
                    mailLayout.setEnabled(false);
                }
                if (bundle.containsKey("thirdpartybirthday")) {
                    CSDate csDate = (CSDate) bundle.getSerializable("thirdpartybirthday");
                    if (csDate != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(csDate.getTime());
                        // Reuses the date listener to set both the birthday Calendar and the field
                        // text. The null picker argument is fine because onDateSet never reads it.
                        onDateSet(null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    }
                }
            } else {
                mailField.setText(bundle.getString("mail"));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here drops an in-flight response, so no callback can touch views after they
        // are gone.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Clearing the callback after reporting the abort makes a repeated dismiss silent. After a
        // success the callback is already cleared, so no abort is reported.
        if (registerCallback != null) {
            registerCallback.onRegisterAborted();
            registerCallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for the close icon and unknown ids, so only the register branch starts a
        // request.
        io.reactivex.Single<Response<DOCSUser>> observable = null;

        switch (v.getId()) {
            case R.id.fragment_register_iv_close:
                KeyboardUtil.hideKeyboard(getActivity(), getDialog());
                dismiss();
                break;
            case R.id.fragment_register_tv_register:
                // resetErrors also writes the trimmed mail back into the field, so it must run
                // before the mail is read below.
                resetErrors();
                KeyboardUtil.hideKeyboard(getActivity(), getDialog());

                String mail = mailField.getText().toString();
                String password = passwordField.getText().toString();
                String name = nameField.getText().toString();

                int selectedClientId = genderGroup.getCheckedRadioButtonId();
                // Gender is sent as 1 unless the male button is checked, so having no selection is
                // sent the same as female. This matches the 1 = female, 2 = male mapping used when
                // pre-filling.
                byte gender = 1;
                if (selectedClientId == R.id.fragment_register_rb_gender_male) {
                    gender = 2;
                }

                CSDate selectedBirthday = null;
                if (birthday != null) {
                    // The birthday is sent as epoch milliseconds wrapped in CSDate; with no date
                    // picked, null is sent.
                    selectedBirthday = new CSDate(birthday.getTime().getTime());
                }

                // Disabling the button here keeps a second tap from sending a duplicate request
                // while this one runs.
                updateState(RegisterState.REGISTERING);

                if (thirdPartyType != null) {
                    switch (thirdPartyType) {
                        case FACEBOOK:
                            // Every request is built with id 0L. The password is still read from
                            // the hidden field for third-party sign-ups, and the provider id ties
                            // the account to that provider.
                            FacebookRegisterRequest facebookRegisterRequest = new FacebookRegisterRequest(0L, name, gender,
                                    mail, password, selectedBirthday, newsletterSwitch.isChecked(),
                                    agbSwitch.isChecked(), thirdPartyId);
                            observable = clientServiceClient.register(AppConfig.getFacebookRegisterUrl(), facebookRegisterRequest);
                            break;
                        case GOOGLE:
                            GoogleRegisterRequest googleRegisterRequest = new GoogleRegisterRequest(0L, name, gender,
                                    mail, password, selectedBirthday, newsletterSwitch.isChecked(),
                                    agbSwitch.isChecked(), thirdPartyId);
                            observable = clientServiceClient.register(AppConfig.getGoogleRegisterUrl(), googleRegisterRequest);
                            break;
                        case AMAZON:
                            AmazonRegisterRequest amazonRegisterRequest = new AmazonRegisterRequest(0L, name, gender,
                                    mail, password, selectedBirthday, newsletterSwitch.isChecked(),
                                    agbSwitch.isChecked(), thirdPartyId);
                            observable = clientServiceClient.register(AppConfig.getAmazonRegisterUrl(), amazonRegisterRequest);
                            break;
                    }
                } else {
                    DOCSUser docsUser = new DOCSUser(0L, name, gender, mail, password,
                            selectedBirthday, newsletterSwitch.isChecked(), agbSwitch.isChecked());

                    observable = clientServiceClient.register(AppConfig.getRegisterUrl(), docsUser);
                }
                break;
            default:
                break;
        }

        if (observable != null) {
            // The request runs on the IO scheduler and its result is delivered on the main thread,
            // where the callbacks update views; the handle is kept for disposal in onDestroyView.
            subscription = (Disposable) observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                    new io.reactivex.observers.DisposableSingleObserver<Response<DOCSUser>>() {
                        @Override
                        public void onSuccess(Response<DOCSUser> t) {
                            DOCSUser docsUser = t.body();

                            // Success needs both a 2xx status and a parsed body; a 2xx response
                            // with an empty body takes the error branch.
                            if (t.isSuccessful() && docsUser != null) {
                                updateState(RegisterState.SUCCESS);

                                Mixpanel.getInstance().trackSignupCompleted(loginLocation, loginMethod, docsUser);
                                if (docsUser.hasNewsletter()) {
                                    Mixpanel.getInstance().trackOptivoOptin();
                                }

                                Adjust.trackEvent(AdjustEventTokens.SIGN_UP);

                                Tracker.getInstance().track(TrackingConstants.GoogleTrackEvent.REGISTER_SUCCESS);

                                // The returned user and the login method are passed on to
                                // handleLogin before the caller is told about the success.
                                handleLogin(docsUser, loginMethod);

                                if (registerCallback != null) {
                                    registerCallback.onRegisterSuccess();
                                    registerCallback = null;
                                }

                                // The state-loss variant allows closing even when the response
                                // arrives after the host has saved its state.
                                dismissAllowingStateLoss();
                            } else {
                                // Validation messages from the error body take priority. Only when
                                // none match a known field is the form reset and a toast shown
                                // with the server's error text, or with the generic message if the
                                // body could not be parsed.
                                DOCSUser errorObj = ResponseParser.parseErrorBody(retrofit, t, DOCSUser.class);
                                if (!applyValidationErrors(errorObj)) {
                                    updateState(RegisterState.NORMAL);
                                    if (errorObj != null) {
                                        showErrorToast("Client service register failed: " + errorObj.getCode() + " " +
                                                errorObj.getError(), errorObj.getError());
                                    } else {
                                        showErrorToast("Client service register failed", null);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Network or parsing failures reach here; errorMessage is null, so the
                            // user sees the generic register error.
                            updateState(RegisterState.NORMAL);
                            showErrorToast("Client service register failed: " + throwable.getMessage(), null);
                        }
                    });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean tapDetected = false;

        // Only a detected single tap is consumed and opens the picker; other touches return false
        // and fall through to the EditText.
        switch (v.getId()) {
            case R.id.fragment_register_et_birthday:
                if (gestureDetector.onTouchEvent(event)) {
                    tapDetected = true;
                    showBirthdayPicker();
                }
                break;
        }

        return tapDetected;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;

        // Only the name field has this listener, so Next there moves on to the birthday picker
        // rather than to the next input.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            showBirthdayPicker();
            consumed = true;
        }

        return consumed;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The time fields come from CalendarUtils.createCalendar; only year, month and day are
        // replaced.
        birthday = CalendarUtils.createCalendar();
        birthday.set(Calendar.YEAR, year);
        birthday.set(Calendar.MONTH, monthOfYear);
        birthday.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Calendar months are zero-based, so 1 is added for display: monthOfYear 11 with day 3 is
        // formatted with 3, 12 and the year.
        birthdayField.setText(getString(R.string.register_dialog_hint_birthday_value, dayOfMonth,
                monthOfYear + 1, year));
    }

    public void setRegisterCallback(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    private void showBirthdayPicker() {
        // beforeChildDialogShown is called even when a picker is already showing and no new one is
        // created.
        beforeChildDialogShown();

        // A visible picker is left alone to avoid stacking dialogs. Otherwise a new one is built
        // each time so it opens at the current birthday.
        if ((datePickerDialog == null) || !datePickerDialog.isShowing()) {
            datePickerDialog = createBirthdayPicker();
            datePickerDialog.show();
        }
    }

    private void resetErrors() {
        // Trimming here strips leading and trailing spaces from the mail before it is sent.
        mailField.setText(mailField.getText().toString().trim());
        mailLayout.setError(null);
        mailLayout.setErrorEnabled(false);
        passwordLayout.setError(null);
        passwordLayout.setErrorEnabled(false);
        nameLayout.setError(null);
        nameLayout.setErrorEnabled(false);
        birthdayLayout.setError(null);
        birthdayLayout.setErrorEnabled(false);
        // The selected state of the terms container serves as its error highlight, which
        // applyValidationErrors sets for "terms".
        agbContainer.setSelected(false);
    }

    /**
     * Returns true only if at least one known key ("email", "password", "name", "birthday",
     * "terms") has a non-empty combined message. For example, {"email": ["taken"], "other": ["x"]}
     * marks only the mail field and returns true, while a map with only unknown keys returns
     * false.
     */
    private boolean applyValidationErrors(ClientServiceDO errorObj) {
        boolean errorSet = false;

        if (errorObj != null) {
            Map<String, List<String>> validations = errorObj.getValidations();
            if ((validations != null) && !validations.isEmpty()) {
                String value;
                for (String key : validations.keySet()) {
                    List<String> errors = validations.get(key);

                    if ((errors != null) && !errors.isEmpty()) {
                        // A field's messages are merged into one string, because each layout shows
                        // a single error text.
                        value = ClientServiceDO.combineValidationValues(errors);

                        if (!TextUtils.isEmpty(value)) {
                            switch (key) {
                                case "email":
                                    mailLayout.setError(value);
                                    errorSet = true;
                                    break;
                                case "password":
                                    passwordLayout.setError(value);
                                    errorSet = true;
                                    break;
                                case "name":
                                    nameLayout.setError(value);
                                    errorSet = true;
                                    break;
                                case "birthday":
                                    birthdayLayout.setError(value);
                                    errorSet = true;
                                    break;
                                case "terms":
                                    // The terms switch has no error text slot, so its message is
                                    // shown as a toast while the container is highlighted.
                                    agbContainer.setSelected(true);
                                    Toast.makeText(getContext(), value, Toast.LENGTH_LONG).show();
                                    errorSet = true;
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // On true, the button is already reset here, so the caller only resets when nothing was
        // marked.
        if (errorSet) {
            updateState(RegisterState.NORMAL);
        }

        return errorSet;
    }

    private void showErrorToast(String logMessage, String errorMessage) {
        // An empty or null server message falls back to the generic register error string with a
        // short duration.
        if (TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(getActivity(), R.string.error_register, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * NORMAL re-enables the button with its label; REGISTERING shows the progress view and blanks
     * the label; SUCCESS shows the success text. The button stays disabled in both REGISTERING and
     * SUCCESS.
     */
    private void updateState(RegisterState state) {
        switch (state) {
            case NORMAL:
                progressView.setVisibility(View.GONE);
                registerButton.setText(R.string.register_dialog_register);
                registerButton.setSelected(false);
                registerButton.setEnabled(true);
                break;
            case REGISTERING:
                progressView.setVisibility(View.VISIBLE);
                registerButton.setText("");
                registerButton.setSelected(true);
                registerButton.setEnabled(false);
                break;
            case SUCCESS:
                progressView.setVisibility(View.GONE);
                registerButton.setText(R.string.login_dialog_login_success);
                registerButton.setSelected(true);
                registerButton.setEnabled(false);
                break;
        }
    }

    private DatePickerDialog createBirthdayPicker() {
        int year, month, day;

        // Without a chosen birthday the picker opens exactly 18 years before today: if today is
        // day 10 of month 3 in year Y, it opens on that day in year Y-18.
        if (birthday != null) {
            year = birthday.get(Calendar.YEAR);
            month = birthday.get(Calendar.MONTH);
            day = birthday.get(Calendar.DAY_OF_MONTH);
        } else {
            Calendar calendar = CalendarUtils.createCalendar();
            calendar.add(Calendar.YEAR, -18);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        dpd.setTitle(R.string.register_dialog_hint_birthday_dialog_title);
        // The maximum date is the current time, so future birthdays cannot be picked.
        dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

        return dpd;
    }

    private void showLegalContent(final WebViewDialogFragment.ContentType contentType) {
        FragmentManager fm = getChildFragmentManager();

        // The tag lookup keeps a second legal dialog from opening while one is already shown.
        Fragment fragment = fm.findFragmentByTag("TAG_DIALOG");
        if (fragment == null) {
            setChildDialogOpen(true);
            WebViewDialogFragment wf = WebViewDialogFragment.newInstance(contentType, true);
            wf.setCallingDialog(RegisterDialogFragment.this);
            wf.show(fm, "TAG_DIALOG");
            // undo the switch toggle caused by tapping the link in its label
            agbSwitch.setChecked(!agbSwitch.isChecked());
        }
    }

    /**
     * Returning true for onSingleTapUp makes GestureDetector.onTouchEvent report true for a tap,
     * which is what onTouch checks.
     */
    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * The button's look in updateState depends on which of these states is passed.
     */
    public enum RegisterState {
        NORMAL, REGISTERING, SUCCESS
    }

    /**
     * Stored in the arguments as a Serializable; a non-null value selects the third-party register
     * request and hides the password field.
     */
    public enum ThirdPartyLoginType {
        GOOGLE, FACEBOOK, AMAZON
    }
}
