package ralnoza;

import android.app.Activity;

import java.util.ArrayList;

import model.TeacherModel;

/**
 * A parent's chat contacts: the teachers, by name.
 */
public class ArrayAdapterContactParent extends ArrayAdapterTeacher {

	public ArrayAdapterContactParent(Activity a, ArrayList<TeacherModel> array) {
		super(a, array);
	}
}
