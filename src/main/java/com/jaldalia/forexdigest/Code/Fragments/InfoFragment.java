/*
 * Inflates the info layout, fills the version line from the package manager and the licence line
 * from ConfigData through format strings, and makes the privacy policy row open WebActivity with a
 * fade.
 */
package com.jaldalia.forexdigest.Code.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalia.forexdigest.Activity.WebActivity;
import com.jaldalia.forexdigest.ConfigData;
import com.jaldalia.forexdigest.R;

/**
 * The app's name and version, the licence holder and the privacy policy link.
 */
public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        // The version starts empty so the version line still formats if the package lookup fails.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.info_version)).setText(getString(R.string.info_version, version));
        ((TextView) view.findViewById(R.id.info_license)).setText(getString(R.string.info_license, ConfigData.ABOUT_LICENSE));

        view.findViewById(R.id.info_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same "url" extra that ViewBlogActivity passes for links.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", ConfigData.URL_PRIVACY_POLICY);
                startActivity(intent);
                // The transition is set on the host activity because a Fragment has no
                // overridePendingTransition of its own.
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });
        return view;
    }
}
