/*
 * Callback contract for list results (strings, students or classes), on top of the
 * PostRequestInterface callbacks.
 */
package ralnoza;

import java.util.ArrayList;

import model.ClassModel;
import model.StudentModel;

public interface ArrayResultInterface extends PostRequestInterface{
	public void onDataReceive(ArrayList<String> result);
	public void onStudDataReceive(ArrayList<StudentModel> studs);
	public void onClassDataReceive(ArrayList<ClassModel> classes);

}
