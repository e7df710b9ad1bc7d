/*
 * Shows one legal or info page in a WebView, picked by the ContentType passed through the
 * arguments. onCreate reads the type and chooses the header and footer templates, and
 * onActivityCreated sends each type to its loader. Licenses come from a bundled asset and
 * revocation from a URL. Privacy shows only the templates plus a consent panel, while imprint and
 * terms fetch a markdown label on an io thread and render it on the main thread. Toggling the
 * privacy row spreads the choice to several tracking components and can restart the app. The host
 * Context must implement MainCallbacks, and the application must implement AppProvider.
 */
package de.bririlix.fragments.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.adjust.sdk.Adjust;

import de.bririlix.R;
import de.bririlix.activities.SplashActivity;
import de.bririlix.callbacks.MainCallbacks;
import de.bririlix.data.DOLabel;
import de.bririlix.repository.DataRepository;
import de.bririlix.utils.FeatureFlags;
import de.bririlix.util.AppConfig;
import de.bririlix.util.HtmlUtils;
import de.bririlix.lib.util.PrivacyUtils;
import de.bririlix.lib.AppProvider;
import de.bririlix.lib.tracking.Mixpanel;
import de.bririlix.lib.tracking.TrackingInitializer;
import de.bririlix.lib.tracking.TrackingPreferences;
import de.bririlix.lib.tracking.Tracker;
import de.bririlix.lib.util.IntentUtils;
import de.bririlix.widget.LinkWebViewClient;
import de.cellular.lib.core.device.AmazonChecker;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;

import org.markdown4j.Markdown4jProcessor;

import retrofit2.Response;
import timber.log.Timber;

/**
 * Fragement that displays a webview.
 */
public class WebViewDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    // The WebView displaying the HTML.
    private WebView webView;

    // Text view displayed when an error occurs.
    private TextView errorTextView;
    // Progress bar shown while loading.
    private SmoothProgressBar progressBar;

    /**
     * Counterpart of progressBar: setLoading shows this bar when loading ends and hides it while
     * loading, but only in dialog mode.
     */
    private View barView;
    // Type of content to display.
    private ContentType contentType;

    // Cache for the header template.
    private String headerTemplate;
    // Cache for the footer template.
    private String footerTemplate;

    /**
     * Read from the arguments in onCreate, defaulting to true; it decides whether the back view is
     * shown.
     */
    private boolean showBackButton;

    /**
     * Container of both consent rows; showMarkdown makes it visible only for PRIVACY, and every
     * other loader hides it.
     */
    private View agreeLayout;
    private TextView trackersText;
    /**
     * Checked means enabled: onClick stores the inverse of each checkbox as a "disabled" flag in
     * AppConfig, and showMarkdown restores the boxes from those flags.
     */
    private CheckBox privacyCheckBox;
    private CheckBox somCheckBox;

    /**
     * Set only by loadLabel and disposed in onDetach, so a pending label result is not delivered
     * after the fragment leaves its host.
     */
    private Disposable labelSubscription;
    /**
     * The attached Context cast in onAttach; onPrivacySettingsChanged is called after every
     * privacy toggle.
     */
    private MainCallbacks mainCallbacks;

    /**
     * Creates a new WebView fragment.
     *
     * @param type Type of content to display.
     * @return The new instance.
     */
    public static WebViewDialogFragment newInstance(ContentType type, boolean showBackButton) {
        // The back flag is stored with putSerializable as a boxed Boolean, and onCreate reads it
        // back with getBoolean, falling back to true when it is absent.
        WebViewDialogFragment fragment = new WebViewDialogFragment();

        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate and getContentType.
        args.putSerializable("de.bririlix.EXTRA_CONTENT_TYPE", type);
        args.putSerializable("de.bririlix.EXTRA_SHOW_BACK", showBackButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement MainCallbacks.
        mainCallbacks = (MainCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title translucent style is applied only when the fragment is not shown as a
        // dialog.
        if (!getShowsDialog()) {
            setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Translucent);
        }

        // Assumes the fragment was built through newInstance, because getArguments must not be
        // null. A missing type becomes UNKNOWN, which loadLabel turns into the error view.
        contentType = (ContentType) getArguments().getSerializable("de.bririlix.EXTRA_CONTENT_TYPE");
        if (contentType == null) {
            contentType = ContentType.UNKNOWN;
        }

        showBackButton = getArguments().getBoolean("de.bririlix.EXTRA_SHOW_BACK", true);

        // Pre-load the template as well.
        headerTemplate = getString(contentType == ContentType.PRIVACY ? R.string.privacy_template_head : R.string.imprint_faq_template_head);
        // PRIVACY has its own templates, and every other type shares the imprint/FAQ pair.
        // showMarkdown and showLicenses wrap content in them, while showRevocation does not use
        // them.
        footerTemplate = getString(contentType == ContentType.PRIVACY ? R.string.privacy_template_foot : R.string.imprint_faq_template_foot);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Store references to all views.
        errorTextView = view.findViewById(R.id.fragment_webview_tv_error);
        webView = view.findViewById(R.id.fragment_webview_wv_webview);
        // Links are handled by LinkWebViewClient, and JavaScript is enabled for every page this
        // view loads.
        webView.setWebViewClient(new LinkWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        progressBar = view.findViewById(R.id.fragment_webview_bar_progress);
        barView = view.findViewById(R.id.fragment_webview_v_bar);

        agreeLayout = view.findViewById(R.id.fragment_webview_agree_ll);
        trackersText = view.findViewById(R.id.fragment_webview_privacy_trackers_tv);
        privacyCheckBox = view.findViewById(R.id.fragment_webview_cb_agree);
        somCheckBox = view.findViewById(R.id.fragment_webview_cb_som_agree);
        // Whole rows take the click, not the checkboxes; onClick flips the checkbox itself.
        view.findViewById(R.id.fragment_webview_privacy_agree_ll).setOnClickListener(this);
        view.findViewById(R.id.fragment_webview_som_agree_ll).setOnClickListener(this);

        String somAgree = getString(R.string.imprint_som_agree);
        String somDescription = getString(R.string.imprint_som_description);

        // make somDescription smaller
        Spannable spannable = new SpannableString(somAgree + somDescription);
        // The span covers only the description: with an agree text of 10 chars and a description
        // of 30 it spans [10, 40) at 70% size. EXCLUSIVE_INCLUSIVE also extends it to text
        // inserted at the end.
        spannable.setSpan(new RelativeSizeSpan(.7f), somAgree.length(), somAgree.length() + somDescription.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) view.findViewById(R.id.fragment_webview_som_tv_text)).setText(spannable);

        // This view acts as a back button that dismisses the dialog. It is null-checked because
        // the layout may not contain it, and it is removed from the layout when showBackButton is
        // false.
        View retryButton = view.findViewById(R.id.fragment_webview_tv_back);
        if (retryButton != null) {
            retryButton.setOnClickListener(this);
            retryButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the WebView draw no background of its own behind the loaded page.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Every branch below ends in setLoading(false): the first three do so right away, and
        // loadLabel does so later in its callbacks.
        setLoading(true);
        // Determine what content should be shown.
        switch (contentType) {
            case LICENSE:
                showLicenses();
                break;
            case REVOCATION:
                showRevocation();
                break;
            case PRIVACY:
                // Privacy has no fetched body; showMarkdown skips the null content and renders the
                // templates, the version line and the consent panel.
                showMarkdown((String) null);
                break;
            default:
                // IMPRINT, AGB and UNKNOWN go here; only the first two have a label key.
                loadLabel(contentType);
                break;
        }
    }

    /** The page fills the window, also when shown as a dialog. */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a page view on every resume, and only for PRIVACY, IMPRINT and AGB.
        switch (contentType) {
            case PRIVACY:
                Tracker.getInstance().trackPage("page_datenschutz");
                break;
            case IMPRINT:
                Tracker.getInstance().trackPage("page_impressum");
                break;
            case AGB:
                Tracker.getInstance().trackPage("page_AGB");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_webview_tv_back:
                dismiss();
                break;

            // Checkbox clicked
            case R.id.fragment_webview_som_agree_ll:
                // The box is flipped first and then read back, so the stored flag is the inverse
                // of the new state.
                somCheckBox.setChecked(!somCheckBox.isChecked());
                boolean somCheckBoxChecked = somCheckBox.isChecked();
                AppConfig.setSomTrackingDisabled(!somCheckBoxChecked);
                break;
            case R.id.fragment_webview_privacy_agree_ll:
                // The privacy toggle does nothing while the fragment has no activity.
                Activity activity = getActivity();
                if (activity != null) {
                    privacyCheckBox.setChecked(!privacyCheckBox.isChecked());
                    // delete data if user disables data usage
                    if (!privacyCheckBox.isChecked()) {
                        // User data is deleted before any flag changes, and only when the user
                        // opts out.
                        PrivacyUtils.deleteUserData(getContext());
                    }
                    AppConfig.setTrackingDisabled(!privacyCheckBox.isChecked());
                    TrackingPreferences.setTrackingEnabled(privacyCheckBox.isChecked());
                    if (FeatureFlags.isFullVersion()) {
                        Mixpanel.getInstance().setTrackingEnabled(privacyCheckBox.isChecked(), getActivity());
                    }
                    Tracker.getInstance().setOptOut(getActivity(), !privacyCheckBox.isChecked());
                    // Tracking is initialized only on opt-in, in the full version, and when
                    // AmazonChecker.isAmazonDevice(activity) returns false.
                    if (privacyCheckBox.isChecked() && !AmazonChecker.isAmazonDevice(activity) && FeatureFlags.isFullVersion()) {
                        // Initialization also needs the full version and a false
                        // AmazonChecker.isAmazonDevice result; opting out never initializes.
                        TrackingInitializer.initialize(activity.getApplicationContext(), false);
                    }
                    Adjust.setEnabled(privacyCheckBox.isChecked());
                    mainCallbacks.onPrivacySettingsChanged();
                    // The application must implement AppProvider or this cast throws.
                    AppProvider appProvider = (AppProvider) activity.getApplication();
                    // Opting out while tracking is already initialized restarts the app through
                    // SplashActivity. Opting in initializes tracking only if it has not been yet,
                    // so repeated toggles do not initialize twice.
                    if (!privacyCheckBox.isChecked()) {
                        if (appProvider.isTrackingInitialized()) {
                            IntentUtils.restart(activity, new Intent(activity, SplashActivity.class));
                        }
                    } else {
                        if (!appProvider.isTrackingInitialized()) {
                            appProvider.initializeTracking();
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Null when the content type never loaded a label.
        if (labelSubscription != null) {
            labelSubscription.dispose();
        }
    }

    /**
     * Returns the type of the dialog content.
     *
     * @return The content type.
     */
    public ContentType getContentType() {
        // Before onCreate the field is still null, so the type comes from the arguments. Unlike
        // onCreate, this returns null rather than UNKNOWN when no type is stored.
        if (contentType != null) {
            return contentType;
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            return (ContentType) arguments.getSerializable("de.bririlix.EXTRA_CONTENT_TYPE");
        } else {
            return null;
        }
    }

    /**
     * Displays the given label markdown content.
     *
     * @param content The markdown content to display.
     */
    private void showMarkdown(String content) {
        // requireContext throws when detached; the label callback checks getView before calling
        // this.
        Context context = requireContext();

        // Build complete HTML.
        StringBuilder htmlBuilder = new StringBuilder();
        // The page is built as header, then the markdown converted to HTML, then the version line
        // for privacy only, then the footer.
        htmlBuilder.append(headerTemplate);

        // Null or empty content produces only the templates. If markdown processing fails, the
        // failure is logged, the body is left out and the page still shows.
        if (!TextUtils.isEmpty(content)) {
            try {
                Markdown4jProcessor markdown = new Markdown4jProcessor();
                htmlBuilder.append(markdown.process(content));
            } catch (IOException e) {
                Timber.w(e, "Error while processing markdown.");
            }
        }
        if (contentType == ContentType.PRIVACY) {
            htmlBuilder.append(getString(R.string.imprint_app_version, "4.2.1"));
        }
        htmlBuilder.append(footerTemplate);

        // The assembled document goes through HtmlUtils.processHtml before loading; license pages
        // skip this step.
        String finalContent = HtmlUtils.processHtml(context, htmlBuilder.toString());

        // Load the HTML into the web view.
        webView.loadDataWithBaseURL(null, finalContent, "text/html", "UTF-8", null);

        // Display the web view.
        setLoading(false);
        webView.setVisibility(View.VISIBLE);
        // the agree options are only shown for the privacy content
        if (contentType == ContentType.PRIVACY) {
            agreeLayout.setVisibility(View.VISIBLE);
            trackersText.setText(AppConfig.getLabel("privacy_trackers"));
            // The stored tracking flag is read together with the isTablet resource value, so phone
            // and tablet may keep different defaults.
            privacyCheckBox.setChecked(!AppConfig.isTrackingDisabled(context, getResources().getBoolean(R.bool.isTablet)));
            somCheckBox.setChecked(!AppConfig.isSomTrackingDisabled());
        } else {
            agreeLayout.setVisibility(View.GONE);
        }
        errorTextView.setVisibility(View.GONE);
    }

    /**
     * Shows the error view.
     */
    private void showError() {
        // Hides the spinner and WebView and shows the error text; the consent panel keeps whatever
        // visibility it had.
        setLoading(false);
        errorTextView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the fragment is embedded rather than shown as a dialog, or when the layout
     * lacks either bar.
     */
    private void setLoading(boolean loading) {
        if (getShowsDialog() && progressBar != null && barView != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            barView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Displays the licenses.
     */
    private void showLicenses() {
        // Load the licenses from the assets into a string.
        String licenseText = "";
        // The whole asset is read into a buffer sized by available() and decoded with the platform
        // default charset. On IOException only the templates are shown, because licenseText stays
        // "".
        try {
            InputStream is = getActivity().getAssets().open("html/licenses.html");
            int size = is.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            is.read(buffer);
            is.close();
            licenseText = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Load the HTML into the web view.
        webView.loadDataWithBaseURL(null, headerTemplate + licenseText + footerTemplate, "text/html", "UTF-8", null);

        // Display the web view.
        setLoading(false);
        webView.setVisibility(View.VISIBLE);
        agreeLayout.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);
    }

    /**
     * Displays the revocation content.
     */
    private void showRevocation() {
        // Loads the remote page directly without templates, and the loading bar is hidden at once
        // rather than when the page finishes.
        webView.loadUrl(AppConfig.getRevocationUrl());

        // Display the web view.
        setLoading(false);
        webView.setVisibility(View.VISIBLE);
        agreeLayout.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);
    }

    /**
     * Loads a label.
     *
     * @param contentType The type of label to laod.
     */
    private void loadLabel(ContentType contentType) {
        // Only IMPRINT and AGB map to a key; the other types leave it null, which leads to the
        // error view.
        String labelKey = null;
        switch (contentType) {
            case IMPRINT:
                labelKey = "impressum";
                break;
            case AGB:
                labelKey = "agb";
                break;
            case UNKNOWN:
            case REVOCATION:
            case LICENSE:
            case PRIVACY:
                break;
        }

        if (!TextUtils.isEmpty(labelKey)) {
            // The base key is passed through AppConfig.getLabelKey before the lookup.
            labelKey = AppConfig.getLabelKey(labelKey);

            DataRepository dataSource = DataRepository.getInstance(getActivity());

            // The request runs on the io scheduler, and its result is delivered on the main thread
            // where views can be touched.
            labelSubscription = dataSource.getLabel(labelKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Response<DOLabel>>() {
                        @Override
                        public void onError(Throwable throwable) {
                            Timber.w(throwable, "Error while loading label");
                            showError();
                        }

                        @Override
                        public void onSuccess(Response<DOLabel> response) {
                            // If the view was already destroyed, the result is dropped so no
                            // detached views are updated.
                            if (getView() == null) {
                                return;
                            }

                            DOLabel label = response.body();
                            String content = null;
                            // Each link of the chain is checked, so a non-2xx response, an empty
                            // body or missing data leaves content null and shows the error view.
                            if (response.isSuccessful() && label != null && label.getData() != null && label.getData().getLabel() != null) {
                                content = label.getData().getLabel().getLabelValue();
                            }
                            if (!TextUtils.isEmpty(content)) {
                                showMarkdown(content);
                            } else {
                                showError();
                            }
                        }
                    });
        } else {
            showError();
        }
    }

    @Override
    protected int getLayoutId() {
        // onViewCreated looks up its views by id in this layout, so the layout must contain all of
        // them.
        return R.layout.fragment_webview;
    }

    /**
     * Passed through the arguments with putSerializable, so values read back must still exist in
     * this enum.
     */
    public enum ContentType {
        IMPRINT, PRIVACY, AGB, REVOCATION, LICENSE, UNKNOWN
    }

}
