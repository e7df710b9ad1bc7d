/*
 * Dialog that lets a user request a password reset for an e-mail address, which newInstance can
 * prefill. Submitting, by button or by the keyboard's send action, posts the address through the
 * injected client service on an I/O thread and handles the answer on the main thread. setState
 * ties the progress view and submit button to three states: NORMAL while editing, QUERYING while
 * waiting, and SUCCESS just before dismissal. Server validation errors appear on the mail field,
 * other failures as toasts, and the pending request is disposed when the view is destroyed.
 */
package de.bririlix.fragments.dialog;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import dagger.android.support.AndroidSupportInjection;
import de.bririlix.R;
import de.bririlix.lib.data.clientservice.ClientServiceDO;
import de.bririlix.lib.rest.ResponseParser;
import de.bririlix.lib.rest.request.ForgotPasswordRequest;
import de.bririlix.lib.rest.service.ClientServiceApi;
import de.bririlix.lib.util.KeyboardUtil;
import de.bririlix.util.AppConfig;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ForgotPasswordDialogFragment extends BaseDialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Argument key under which newInstance stores the prefilled address.
	 */
	private static final String KEY_MAIL = "de.tvtoday.KEY_MAIL";

	private enum State {
		NORMAL,
		QUERYING,
		SUCCESS;
	}

	@Inject
	ClientServiceApi clientService;
	@Inject
	Retrofit retrofit;

	private View progressView;
	/**
	 * Handle to the latest request; each submit replaces it, and onDestroyView disposes the
	 * current one.
	 */
	private Disposable subscription;
	private EditText mailInput;
	private TextView submitButton;
	private TextInputLayout mailLayout;

	private String mail;

	public ForgotPasswordDialogFragment() {
		// empty
	}

	/**
	 * The address travels in the arguments Bundle, not a constructor, so it survives the fragment
	 * being recreated; onCreate reads it back.
	 */
	public static ForgotPasswordDialogFragment newInstance(final String mail) {
		final ForgotPasswordDialogFragment fragment = new ForgotPasswordDialogFragment();
		final Bundle args = new Bundle();
		args.putString(KEY_MAIL, mail);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection runs first so that clientService and retrofit are set before any later
		// lifecycle step or click uses them.
		AndroidSupportInjection.inject(this);
		super.onCreate(savedInstanceState);

		final Bundle args = getArguments();
		if (args != null) {
			mail = args.getString(KEY_MAIL);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_forgotpw;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.fragment_forgotpw_iv_close).setOnClickListener(this);
		progressView = view.findViewById(R.id.fragment_forgotpw_pb_progress);
		mailInput = (EditText) view.findViewById(R.id.fragment_forgotpw_et_mail);
		mailInput.setOnEditorActionListener(this);
		submitButton = (TextView) view.findViewById(R.id.fragment_forgotpw_tv_submit);
		submitButton.setOnClickListener(this);
		mailLayout = (TextInputLayout) view.findViewById(R.id.fragment_forgotpw_tip_mail);

		mailInput.setText(mail);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// setState touches views bound in onViewCreated, which has already run by the time
		// onActivityCreated is called.
		setState(State.NORMAL);
	}

	@Override
	public void onPause() {
		KeyboardUtil.hideKeyboard(getActivity(), getDialog());
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Disposing here stops a late response from updating or dismissing a dialog whose views
		// are gone.
		if (subscription != null) {
			subscription.dispose();
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.fragment_forgotpw_iv_close:
				KeyboardUtil.hideKeyboard(getActivity(), getDialog());
				dismiss();
				break;
			case R.id.fragment_forgotpw_tv_submit:
				submit();
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean handled = false;

		if (actionId == EditorInfo.IME_ACTION_SEND) {
			if (submitButton.isEnabled()) {
				submit();
			}
			handled = true;
		}

		return handled;
	}

	/**
	 * Clears the previous field error, then sends the current text with no local check, so an
	 * empty address still goes to the server and is judged there.
	 */
	private void submit() {
		mailLayout.setError(null);
		mailLayout.setErrorEnabled(false);

		prepareForRequest();

		final String mail = this.mailInput.getText().toString();
		setState(State.QUERYING);

		final ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest(mail);
		subscription = clientService.forgotPassword(AppConfig.getForgotPasswordUrl(), forgotPasswordRequest)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribeWith(new io.reactivex.observers.DisposableSingleObserver<Response<ClientServiceDO>>() {
					@Override
					public void onSuccess(final Response<ClientServiceDO> clientServiceDOResponse) {
						final FragmentActivity activity = getActivity();
						// The activity is captured before dismissing because a dismissed fragment
						// can lose its activity before the toast is made. dismissAllowingStateLoss
						// avoids a crash when the response arrives after the state was saved.
						if (clientServiceDOResponse.isSuccessful()) {
							setState(State.SUCCESS);
							KeyboardUtil.hideKeyboard(getActivity(), getDialog());
							dismissAllowingStateLoss();

							Toast.makeText(activity, R.string.forgot_password_dialog_success, Toast.LENGTH_LONG).show();
						} else {
							// If the error body cannot be parsed, the general error is shown.
							final ClientServiceDO clientService = ResponseParser.parseErrorBody(retrofit, clientServiceDOResponse, ClientServiceDO.class);
							if (clientService != null) {
								// applyValidationErrors returns true only when it put a message on
								// a field. Otherwise the server's error text goes to a toast, or
								// the generic text when that is empty.
								if (!applyValidationErrors(clientService)) {
									setState(State.NORMAL);

									final String message = clientService.getError();

									if (!TextUtils.isEmpty(message)) {
										Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(activity, R.string.forgot_password_dialog_error, Toast.LENGTH_LONG).show();
									}
								}
							} else {
								// Passing null to onError reuses the generic error path, which
								// never reads the throwable.
								onError(null);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						setState(State.NORMAL);
						Toast.makeText(getActivity(), R.string.forgot_password_dialog_error, Toast.LENGTH_LONG).show();
					}
				});

	}

	/**
	 * Maps server validations to input fields, and only the "email" key has one. For {email:
	 * [msg], name: [x]}, the mail field shows the combined email text and true is returned. For
	 * {name: [x]}, nothing is shown and false is returned, so the caller falls back to a toast.
	 * Null or empty lists and empty combined messages are skipped.
	 */
	private boolean applyValidationErrors(final ClientServiceDO clientServiceDo) {
		boolean hasErrors = false;

		if (clientServiceDo != null) {
			final Map<String, List<String>> validations = clientServiceDo.getValidations();
			if (validations != null && !validations.isEmpty()) {
				for (final String field : validations.keySet()) {
					final List<String> messages = validations.get(field);

					if (messages != null && !messages.isEmpty()) {
						final String message = ClientServiceDO.combineValidationValues(messages);

						if (!TextUtils.isEmpty(message)) {
							final TextInputLayout inputLayout;
							switch (field) {
								case "email":
									inputLayout = mailLayout;
									break;
								default:
									// no input field for this key
									inputLayout = null;
									break;
							}

							if (inputLayout != null) {
								inputLayout.setError(message);
								hasErrors = true;
							}
						}
					}
				}
			}
		}

		// The form is reset only when errors were shown; otherwise the caller decides the next
		// state.
		if (hasErrors) {
			setState(State.NORMAL);
		}

		return hasErrors;
	}

	/**
	 * QUERYING and SUCCESS both blank and disable the button; they differ only in whether the
	 * progress view shows.
	 */
	private void setState(final State state) {
		switch (state) {
			case NORMAL:
				progressView.setVisibility(View.GONE);

				submitButton.setText(R.string.forgot_password_dialog_submit);
				submitButton.setSelected(false);
				submitButton.setEnabled(true);
				break;
			case QUERYING:
				progressView.setVisibility(View.VISIBLE);

				submitButton.setText("");
				submitButton.setSelected(true);
				submitButton.setEnabled(false);
				break;
			case SUCCESS:
				progressView.setVisibility(View.GONE);

				submitButton.setText("");
				submitButton.setSelected(true);
				submitButton.setEnabled(false);
				break;
		}
	}
}
