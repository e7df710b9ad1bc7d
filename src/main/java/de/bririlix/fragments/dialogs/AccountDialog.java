/*
 * Displays the logged-in account and keeps the display current while the dialog is resumed.
 * showAccount fills the text fields and the newsletter switch from AccountManager. It runs on
 * resume and on every account or login-state event, and without an account it dismisses the
 * dialog. Toggling the switch sends a newsletter request; a successful answer updates the account
 * and posts AccountChangedEvent, which brings the display back through showAccount.
 */
package de.bririlix.fragments.dialogs;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import de.bririlix.R;
import de.bririlix.events.AccountChangedEvent;
import de.bririlix.events.LoginStateEvent;
import de.bririlix.fragments.dialog.BaseDialogFragment;
import de.bririlix.fragments.dialog.MyAccountChangeDataDialogFragment;
import de.bririlix.lib.account.Account;
import de.bririlix.lib.account.AccountManager;
import de.bririlix.lib.data.clientservice.DOCSNewsletter;
import de.bririlix.lib.tasks.clientservice.newsletter.CSNewsletterTask;
import de.cellular.lib.backend.events.EventBus;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The user's account data: name, mail, birthday, premium; the newsletter switch; the changes of name and birthday,
 * mail and password.
 */
public class AccountDialog extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Needed outside onViewCreated to detach its listener while it is set from the account.
     */
    private SwitchCompat newsletterSwitch;

    public static AccountDialog newInstance() {
        return new AccountDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_account;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newsletterSwitch = view.findViewById(R.id.dialog_account_sw_newsletter);
        // Close and the three change links share this dialog's onClick, which dispatches on the
        // view id.
        for (int id : new int[]{R.id.dialog_account_iv_close, R.id.dialog_account_tv_change_name, R.id.dialog_account_tv_change_mail,
                R.id.dialog_account_tv_change_password}) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are only received between onResume and onPause; showing the account on resume
        // catches changes made while the dialog was paused.
        EventBus.getInstance().register(this);
        showAccount();
    }

    @Override
    public void onPause() {
        EventBus.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onAccountChanged(AccountChangedEvent event) {
        showAccount();
    }

    /** After a logout there is no account to show. */
    @Subscribe
    public void onLoginStateEvent(LoginStateEvent event) {
        showAccount();
    }

    /**
     * Fills name, mail (confirmed or unconfirmed wording), birthday, e.g. 07.04.1990 or empty when
     * unset, and premium state.
     */
    private void showAccount() {
        Account account = AccountManager.getAccount();
        View view = getView();
        // A null view means the dialog has no layout to fill; dismissAllowingStateLoss also works
        // when the state has already been saved.
        if (account == null || view == null) {
            dismissAllowingStateLoss();
            return;
        }
        ((TextView) view.findViewById(R.id.dialog_account_tv_name)).setText(getString(R.string.my_account_name, account.getName()));
        ((TextView) view.findViewById(R.id.dialog_account_tv_mail)).setText(getString(account.isEmailConfirmed()
                ? R.string.my_account_mail : R.string.my_account_mail_unconfirmed, account.getEmail()));
        ((TextView) view.findViewById(R.id.dialog_account_tv_birthday)).setText(getString(R.string.my_account_birthday,
                account.getBirthday() == null ? "" : new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(account.getBirthday())));
        ((TextView) view.findViewById(R.id.dialog_account_tv_premium)).setText(account.isPremium() ? R.string.my_account_premium : R.string.my_account_no_premium);
        // The listener is removed while the switch is set from the account, so the programmatic
        // change does not fire onCheckedChanged and send a newsletter request.
        newsletterSwitch.setOnCheckedChangeListener(null);
        newsletterSwitch.setChecked(account.isNewsletterSubscribed());
        newsletterSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_account_iv_close:
                dismiss();
                break;
            case R.id.dialog_account_tv_change_name:
                // Each change opens a new dialog with this dialog's fragment manager and no tag.
                MyAccountChangeDataDialogFragment.newInstance(MyAccountChangeDataDialogFragment.ChangeValue.NAME).show(getFragmentManager(), null);
                break;
            case R.id.dialog_account_tv_change_mail:
                MyAccountChangeDataDialogFragment.newInstance(MyAccountChangeDataDialogFragment.ChangeValue.MAIL).show(getFragmentManager(), null);
                break;
            case R.id.dialog_account_tv_change_password:
                MyAccountChangeDataDialogFragment.newInstance(MyAccountChangeDataDialogFragment.ChangeValue.PASSWORD).show(getFragmentManager(), null);
                break;
        }
    }

    /** The newsletter switch: the client service subscribes or unsubscribes the user. */
    @Override
    public void onCheckedChanged(CompoundButton button, final boolean subscribe) {
        // Disabled until the answer arrives, so no second request can start meanwhile.
        newsletterSwitch.setEnabled(false);
        new CSNewsletterTask(getContext(), new TaskCallback<BackendResponse>() {
            @Override
            public void onTaskFinished(BackendResponse response) {
                Account account = AccountManager.getAccount();
                // Only a DOCSNewsletter that reports success, with an account still logged in,
                // counts; the stored flag then takes the requested value.
                if (response instanceof DOCSNewsletter && ((DOCSNewsletter) response).isSuccess() && account != null) {
                    account.setNewsletterSubscribed(subscribe);
                    EventBus.getInstance().post(new AccountChangedEvent());
                } else if (isAdded()) {
                    Toast.makeText(getContext(), R.string.my_account_newsletter_failed, Toast.LENGTH_LONG).show();
                    showAccount();
                }
                // The answer can arrive after the dialog is gone; isAdded keeps the toast and view
                // changes from touching a detached fragment.
                if (isAdded()) {
                    newsletterSwitch.setEnabled(true);
                }
            }
        }, subscribe).execute();
    }
}
