package com.bellatix.safaschoolapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * First intro page of SchoolInformation: the school's name and description.
 */
public class SchoolInfoFragment extends Fragment {

    public static SchoolInfoFragment newInstance(String name, String description) {
        SchoolInfoFragment fragment = new SchoolInfoFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("description", description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_info, container, false);
        ((TextView) view.findViewById(R.id.txtName)).setText(getArguments().getString("name"));
        ((TextView) view.findViewById(R.id.txtDescription)).setText(getArguments().getString("description"));
        return view;
    }
}
