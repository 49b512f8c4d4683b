/*
 * Displays the terms-of-use page in a web view and passes the user's choice to the hosting
 * activity. The host must implement OnTermsResponseListener, which onAttach checks. onCreateView
 * binds the views and reads the terms passed to newInstance, and onActivityCreated then loads the
 * terms URL once both are in place.
 */
package com.gallara.rxlocal.auth;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gallara.rxlocal.service.contract.security.TermsOfUseRequiredResponse;
import com.gallara.rxlocalmobile.R;

public class TermsOfUseFragment extends Fragment
{
    private static final String ARG_TERMS = "termsResponse";

    @InjectView(R.id.webView)
    WebView mWebView;

    @InjectView(R.id.accept)
    Button mAcceptButton;

    protected OnTermsResponseListener mListener;
    protected TermsOfUseRequiredResponse mTermDetails;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Without terms in the arguments, no URL is loaded.
        if (mTermDetails != null)
        {
            loadTermsUrl();
        }
    }

    private void loadTermsUrl()
    {
        Log.d("TERMS_FRAGMENT", String.format("Loading terms from: %s", mTermDetails.termsOfUseUrl));

        // The custom client must be set before loadUrl so that load errors for this page reach
        // TermsOfUseBrowser.
        mWebView.setWebViewClient(new TermsOfUseBrowser());
        mWebView.loadUrl(mTermDetails.termsOfUseUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_terms_of_use, container, false);
        ButterKnife.inject(this, v);

        Bundle args = getArguments();
        if (args != null)
        {
            // This is read on every view creation, so the details come back from the saved
            // arguments when the fragment is recreated.
            mTermDetails = args.getParcelable(ARG_TERMS);
        }

        return v;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            mListener = (OnTermsResponseListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    /**
     * Puts the response into the arguments as a Parcelable, where a fragment recreated by the
     * system finds it again.
     */
    public static TermsOfUseFragment newInstance(TermsOfUseRequiredResponse terms)
    {
        TermsOfUseFragment frag = new TermsOfUseFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_TERMS, terms);
        frag.setArguments(args);

        return frag;
    }

    @OnClick(R.id.cancel)
    public void onCancelClick(View v)
    {
        mListener.onTermsDeclined();
    }

    @OnClick(R.id.accept)
    public void onAcceptClick(View v)
    {
        // Sends the id of the terms that were displayed, which the activity forwards to the
        // server.
        mListener.onTermsAccepted(mTermDetails.termsOfUseId);
    }

    public interface OnTermsResponseListener
    {
        void onTermsAccepted(String acceptedTermsId);

        void onTermsDeclined();

        void onError(int errorCode, String message);
    }

    private class TermsOfUseBrowser extends WebViewClient
    {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            mAcceptButton.setEnabled(false);
            mListener.onError(errorCode, description);
        }
    }
}
