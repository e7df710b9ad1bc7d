/*
 * Drives login through the client service by mail and password or by a social sign-in token, and
 * reacts to the service's answer. Each click path sets a LoginState that controls the progress
 * view and the login button, fills socialService and socialAccount for social logins, and starts a
 * client-service task whose answer returns to onTaskFinished. Success records the login, then
 * starts the pending product purchase, notifies the callback and dismisses. An unknown social
 * account is sent on to registration with its profile, and other failures show an error.
 * Registrations report back through the same onRegisterSuccess.
 */
package de.bririlix.fragments.dialogs;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.bririlix.R;
import de.bririlix.core.PremiumProduct;
import de.bririlix.fragments.dialog.BaseDialogFragment;
import de.bririlix.fragments.dialog.ForgotPasswordDialogFragment;
import de.bririlix.fragments.dialog.RegisterDialogFragment;
import de.bririlix.fragments.premium.PremiumFragment;
import de.bririlix.interfaces.FacebookLoginListener;
import de.bririlix.interfaces.RegisterCallback;
import de.bririlix.lib.data.clientservice.ClientServiceDO;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.tasks.clientservice.login.CSLoginAmazonTask;
import de.bririlix.lib.tasks.clientservice.login.CSLoginFacebookTask;
import de.bririlix.lib.tasks.clientservice.login.CSLoginGoogleTask;
import de.bririlix.lib.tasks.clientservice.login.CSLoginMailTask;
import de.bririlix.lib.tracking.Mixpanel;
import de.bririlix.lib.util.LoginState;
import de.bririlix.utils.Settings;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import socialsignin.SocialSignIn;

/**
 * Base of the login dialogs: login by mail and password, or with a Google, Facebook or Amazon account that is signed
 * in at its service (a service account the client service doesn't know yet registers first); the forgotten password
 * and the registration. The product is the one to buy after logging in.
 */
public abstract class BaseLoginDialog extends BaseDialogFragment implements View.OnClickListener,
        TaskCallback<BackendResponse>, FacebookLoginListener, RegisterCallback {

    /** Told when the user has logged in. */
    public interface LoginCallback {
        void onLoggedIn();
    }

    private PremiumProduct product;
    private LoginCallback callback;
    /**
     * Starts NORMAL; onTaskFinished reads it to pick the success state matching the login that was
     * running.
     */
    private LoginState state = LoginState.NORMAL;
    private SocialSignIn.Service socialService;
    /**
     * Null marks a mail login: it selects the Mail tracking method and an error under the password
     * field instead of a toast.
     */
    private SocialSignIn.Account socialAccount;

    private EditText mailField;
    private EditText passwordField;
    private TextInputLayout passwordLayout;
    private TextView loginButton;
    private View progressView;

    public void setProduct(PremiumProduct product) {
        this.product = product;
    }

    /**
     * Package-private helper that sets the callback and returns the same dialog typed as passed,
     * for chained creation.
     */
    static <T extends BaseLoginDialog> T withCallback(T dialog, LoginCallback callback) {
        ((BaseLoginDialog) dialog).callback = callback;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mailField = view.findViewById(R.id.dialog_login_et_mail);
        passwordField = view.findViewById(R.id.dialog_login_et_password);
        passwordLayout = view.findViewById(R.id.dialog_login_tip_password);
        loginButton = view.findViewById(R.id.dialog_login_tv_login);
        progressView = view.findViewById(R.id.dialog_login_pb_progress);
        for (int id : new int[]{R.id.dialog_login_iv_close, R.id.dialog_login_tv_login, R.id.dialog_login_tv_forgot,
                R.id.dialog_login_tv_register, R.id.dialog_login_tv_google, R.id.dialog_login_tv_facebook, R.id.dialog_login_tv_amazon}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Prefilled with the mail that handleLogin stores after a successful login.
        mailField.setText(Settings.getInstance().getStoredAccount());
        // The product line is only shown when a purchase waits on this login.
        if (product != null) {
            TextView productView = view.findViewById(R.id.dialog_login_tv_product);
            productView.setText(getString(R.string.login_dialog_product, product.getProduct().getProductName()));
            productView.setVisibility(View.VISIBLE);
        }
        setState(LoginState.NORMAL);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_login_iv_close:
                dismiss();
                break;
            case R.id.dialog_login_tv_login:
                passwordLayout.setError(null);
                // Clearing the social account marks this attempt as a mail login for loginMethod
                // and the error handling.
                socialAccount = null;
                prepareForRequest();
                setState(LoginState.LOGGING_IN);
                // The mail is trimmed, the password is sent as typed.
                new CSLoginMailTask(getContext(), this, mailField.getText().toString().trim(), passwordField.getText().toString()).execute();
                break;
            case R.id.dialog_login_tv_forgot:
                ForgotPasswordDialogFragment.newInstance(mailField.getText().toString().trim()).show(getFragmentManager(), null);
                break;
            case R.id.dialog_login_tv_register:
                // A registration started here has no third-party type, so no social id is passed.
                register(mailField.getText().toString().trim(), null, null);
                break;
            case R.id.dialog_login_tv_google:
                loginWith(SocialSignIn.Service.GOOGLE);
                break;
            case R.id.dialog_login_tv_facebook:
                socialService = SocialSignIn.Service.FACEBOOK;
                // Facebook sign-in returns the account directly or null; the result is converted
                // into a status and token and passed to onLoginFinished directly.
                socialAccount = SocialSignIn.signIn(socialService);
                onLoginFinished(socialAccount == null ? LoginStatus.FAILED : LoginStatus.SUCCESS, socialAccount == null ? null : socialAccount.getToken());
                break;
            case R.id.dialog_login_tv_amazon:
                loginWith(SocialSignIn.Service.AMAZON);
                break;
        }
    }

    /** The Facebook sign-in's result: with its token the client service is asked for the account. */
    @Override
    public void onLoginFinished(LoginStatus status, String optional_response) {
        if (status == LoginStatus.SUCCESS) {
            // Facebook uses the plain LOGGING_IN state, so its success later maps to SUCCESS, not
            // a service-specific state.
            setState(LoginState.LOGGING_IN);
            new CSLoginFacebookTask(getContext(), this, optional_response).execute();
        } else {
            Toast.makeText(getContext(), getString(R.string.login_dialog_not_signed_in, "Facebook"), Toast.LENGTH_LONG).show();
        }
    }

    private void loginWith(SocialSignIn.Service service) {
        socialService = service;
        socialAccount = SocialSignIn.signIn(service);
        boolean google = service == SocialSignIn.Service.GOOGLE;
        // A null account means the sign-in gave nothing; only a toast is shown and the state stays
        // as it was.
        if (socialAccount == null) {
            Toast.makeText(getContext(), getString(R.string.login_dialog_not_signed_in, google ? "Google" : "Amazon"), Toast.LENGTH_LONG).show();
        } else if (google) {
            setState(LoginState.LOGGING_IN_GOOGLE);
            new CSLoginGoogleTask(getContext(), this, socialAccount.getToken()).execute();
        } else {
            setState(LoginState.LOGGING_IN_AMAZON);
            new CSLoginAmazonTask(getContext(), this, socialAccount.getToken()).execute();
        }
    }

    /** The client service's answer to a login. */
    @Override
    public void onTaskFinished(BackendResponse response) {
        // Answers arriving after the dialog was removed are dropped.
        if (!isAdded()) {
            return;
        }
        if (response.isRequestSuccess() && response instanceof DOCSUser) {
            DOCSUser user = (DOCSUser) response;
            // Example: a running LOGGING_IN_AMAZON becomes SUCCESS_AMAZON; mail and Facebook
            // logins, both LOGGING_IN, become SUCCESS.
            setState(state == LoginState.LOGGING_IN_GOOGLE ? LoginState.SUCCESS_GOOGLE
                    : state == LoginState.LOGGING_IN_AMAZON ? LoginState.SUCCESS_AMAZON : LoginState.SUCCESS);
            handleLogin(user, loginMethod());
            Toast.makeText(getContext(), getString(R.string.login_toast, user.getName()), Toast.LENGTH_SHORT).show();
            // The same completion a registration reports: purchase, callback and dismissal.
            onRegisterSuccess();
            return;
        }
        // An error text is only taken from a DOCSUser answer; other answers fall back to the
        // generic failure text.
        String error = response instanceof DOCSUser ? ((DOCSUser) response).getError() : null;
        setState(LoginState.NORMAL);
        // The profile copies the social account's name and mail; valueOf needs a
        // ThirdPartyLoginType constant named like the service.
        if (socialAccount != null && response instanceof DOCSUser && ((DOCSUser) response).getCode() == ClientServiceDO.CODE_NOT_FOUND) {
            // the service account is new to the client service: it registers with the account's profile
            register(socialAccount.email, RegisterDialogFragment.ThirdPartyLoginType.valueOf(socialService.name()),
                    new DOCSUser(0L, socialAccount.name, (byte) 0, socialAccount.email, null, null, false));
        } else if (socialAccount == null) {
            // Mail logins show the error on the password field; social logins use a toast.
            passwordLayout.setError(TextUtils.isEmpty(error) ? getString(R.string.login_dialog_failed) : error);
        } else {
            Toast.makeText(getContext(), TextUtils.isEmpty(error) ? getString(R.string.login_dialog_failed) : error, Toast.LENGTH_LONG).show();
        }
    }

    private Mixpanel.LoginMethod loginMethod() {
        if (socialAccount == null) {
            return Mixpanel.LoginMethod.Mail;
        }
        switch (socialService) {
            case GOOGLE:
                return Mixpanel.LoginMethod.Google;
            case FACEBOOK:
                return Mixpanel.LoginMethod.Facebook;
            // Any service other than Google and Facebook is tracked as Amazon.
            default:
                return Mixpanel.LoginMethod.Amazon;
        }
    }

    private void register(String mail, RegisterDialogFragment.ThirdPartyLoginType type, DOCSUser profile) {
        // The social id is only read when a type is given, so registering with a null
        // socialAccount never dereferences it; a pending product sets the Products location.
        RegisterDialogFragment register = RegisterDialogFragment.newInstance(mail, type, type == null ? null : socialAccount.id, profile,
                product != null ? Mixpanel.LoginLocation.Products : Mixpanel.LoginLocation.Login, null);
        // The registration reports back to this dialog, so its success runs onRegisterSuccess
        // here.
        register.setRegisterCallback(this);
        register.show(getFragmentManager(), null);
    }

    /** Logged in, by this dialog or by a registration it opened: the product's purchase starts, the dialog closes. */
    @Override
    public void onRegisterSuccess() {
        if (product != null) {
            PremiumFragment.purchase(getActivity(), product);
        }
        if (callback != null) {
            callback.onLoggedIn();
        }
        dismiss();
    }

    @Override
    public void onRegisterAborted() {
    }

    private void setState(LoginState newState) {
        state = newState;
        // Busy means one of the three LOGGING_IN states.
        boolean busy = newState == LoginState.LOGGING_IN || newState == LoginState.LOGGING_IN_GOOGLE || newState == LoginState.LOGGING_IN_AMAZON;
        progressView.setVisibility(busy ? View.VISIBLE : View.GONE);
        // Example: SUCCESS_GOOGLE is not busy and not NORMAL, so the progress view is gone, the
        // button is disabled, selected and shows the success text; a busy state leaves it blank
        // with progress visible.
        loginButton.setEnabled(newState == LoginState.NORMAL);
        loginButton.setSelected(newState != LoginState.NORMAL && !busy);
        loginButton.setText(busy ? "" : newState == LoginState.NORMAL ? getString(R.string.menu_login) : getString(R.string.login_dialog_login_success));
    }
}
