package com.bellatix.safaschoolapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Third intro page of SchoolInformation, used only when the school has courses text.
 */
public class SchoolCoursesFragment extends Fragment {

    public static SchoolCoursesFragment newInstance(String courses) {
        SchoolCoursesFragment fragment = new SchoolCoursesFragment();
        Bundle args = new Bundle();
        args.putString("courses", courses);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_courses, container, false);
        ((TextView) view.findViewById(R.id.txtCourses)).setText(getArguments().getString("courses"));
        return view;
    }
}
