/*
 * Defines the on-device SQLite schema for the app as table-name and column-name constants plus one
 * CREATE statement string per table. The constants are public so other code can build queries and
 * ContentValues with the same spellings that the CREATE strings use. Android's SQLiteOpenHelper
 * decides which callback runs when the database is first opened: onCreate builds all thirty tables
 * in a new file, and onUpgrade drops those same thirty tables and rebuilds them empty whenever the
 * stored version is lower than the one passed here.
 */
package dbConnection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each instance is bound to the file name given to its constructor, so two names give two separate
 * databases, each with its own full set of tables. Opening is lazy: SQLiteOpenHelper touches the
 * file only on getWritableDatabase or getReadableDatabase. That is why the non-static CREATE
 * strings below are already set by the time onCreate reads them.
 */
public class DBConnection extends SQLiteOpenHelper {

	// Database Version
	private static final int version = 9;

	// Tables
	public static final String TBL_DBNAMES="tbl_dbnames";
	/**
	 * The string values, not the constant names, are the real SQL identifiers stored in the file.
	 * Renaming a value leaves rows in a table the code no longer names, unless the version is
	 * raised so that onUpgrade rebuilds everything.
	 */
	public static final String TBL_LOGIN = "tbl_login";
	public static final String TBL_STUDENT="tbl_student";
	public static final String TBL_NOTES = "tbl_notes";
	public static final String TBL_EVENT = "tbl_event";
	public static final String TBL_CONTACT = "tbl_contact";
	public static final String TBL_CHAT= "tbl_chat";
	/**
	 * The stored table name is the literal "tbl_assignemnt", so raw SQL must go through this
	 * constant rather than a hand-typed name.
	 */
	public static final String TBL_ASSIGNMENT="tbl_assignemnt";
	public static final String TBL_SUBJECT="tbl_sub";
	public static final String TBL_TEACHER_PROFILE="tbl_teacher_profile";
	public static final String TBL_DIARY="tbl_diary";
	public static final String TBL_TIMETABLE="tbl_timetable";
	public static final String TBL_EXAM_TT="tbl_exam_tt";
	public static final String TBL_PARENt_ATTENDANCE="tbl_parent_attendance";
	public static final String TBL_HOLIDAY="tbl_holiday";
	public static final String TBL_GALLERY="tbl_gallery";
	public static final String TBL_PRINCIPAL="tbl_principal";
	public static final String TBL_DOWNLOAD="tbl_download";
	public static final String TBL_MANAGEMNET="tbl_management";
	public static final String TBL_LEAVE_REQUEST="tbl_leave_request";
	public static final String TBL_PENDING_FEE="tbl_pending_fee";
	public static final String TBL_PAID_FEE="tbl_paid_fee";
	public static final String TBL_TRANSACTION="tbl_transaction";
	public static final String TBL_ADM_MSG="tbl_adm_msg";
	public static final String TBL_SPC_MSG="tbl_spc_msg";
	public static final String TBL_CALENDAR="tbl_calendar";
	public static final String TBL_T_LEAVE="tbl_tleave_request";
	public static final String TBL_NOTIFICATION="tbl_notification";
	public static final String TBL_LIBRARY="tbl_library";
	public static final String TBL_SCHOOL="tbl_school";

	//TBL_TRANS
	public static final String TR_ID="tr_id";
	/**
	 * Every transaction column except the autoincrement key is declared text, so these identifiers
	 * are stored and compared as strings.
	 */
	public static final String TR_PEND_IDS="tr_pend_ids";
	public static final String TR_ORDER_ID="tr_order_id";
	public static final String TR_TRANS_ID="tr_trans_id";
	public static final String TR_PAY_ID="tr_pay_id";

	//TBL_DBNAME
	public static final String DB_ID="db_id";
	/**
	 * DB_LAST_LOGIN is declared integer, while DBNAME is text; the key DB_ID is assigned by SQLite
	 * on insert.
	 */
	public static final String DBNAME="dbname";
	public static final String DB_LAST_LOGIN="db_last_login";
	//TBL_DOWNLOAD
	public static final String DOWN_ID="down_id";
	public static final String DOWN_LINK="down_link";
	public static final String DOWN_NAME="down_name";
	public static final String DOWN_DESC="down_desc";

	//TBL_PRINCIPAL
	public static final String PR_ID="pr_id";
	public static final String PR_NAME="pr_name";
	public static final String PR_IMG_URL="pr_img_url";
	public static final String PR_PHONE="pr_phone";
	public static final String PR_EMAIl="pr_email";
	public static final String PR_SCOOL_NAME="pr_school_name";
	public static final String PR_SCHOOL_URL="pr_school_url";
	public static final String PR_SCHOOL_PHONE="pr_school_phone";
	public static final String PR_CONTENT="pr_content";
	public static final String PR_SCHOOL_ADD="pr_sc_add";
	public static final String PR_BLOB="pr_blob";
	public static final String PR_SCHOOL_BLOB="pr_school_blob";


	//TBL_gallery
	public static final String GA_TBL_ID="ga_tbl_id";
	public static final String GA_IMG_URL="ga_img_url";
	public static final String GA_PARENt_NAME="ga_parent_name";
	public static final String GA_NAME="gallery_name";
	public static final String GA_BLOB="ga_blob";

	//TBL_holiday
	public static final String HOL_DATE="hol_date";
	public static final String HOL_NAME="hol_name";

	//TBL_Parent Attendane
	public static final String PA_ID="pa_id";
	public static final String PA_DAY="pa_day";

	//TBL_student
	public static final String STUDENT_ID="student_id";
	public static final String STUDENT_NAME="student_name";
	public static final String STUDENT_CLASS="stud_class";
	public static final String STUDENT_CONTACT="stud_contact";
	public static final String STUDENT_DOB="stud_dob";
	public static final String STUDENT_FATHER="stud_father";
	public static final String STUDENT_MOTHER="stud_mother";
	public static final String STUDENT_REG_NO="stud_reg_no";
	public static final String STUDENT_TRANSPORT="stud_transport";
	public static final String STUDENT_BLOB="stud_blob";
	public static final String STUDENT_IMG_URL="stud_img_url";
	/**
	 * Status, class id, absent and sync are the student columns declared integer; the columns
	 * around them are text or blob.
	 */
	public static final String STUDENT_STATUS="student_status";
	public static final String STUDENT_CLASS_ID="student_class_id";
	public static final String STUDENT_DIVISION="student_division";
	public static final String STUDENT_ABSENT="student_absent";
	public static final String STUDENT_DATE="stud_date";
	public static final String STUDENT_SYNC="stud_sync";
	public static final String STUDENT_PRGRS_BlOB="stud_progs_blob";


	//TBL_login
	public static final String LOGIN_NAME="login_name";
	public static final String LOGIN_PSWD="login_pswd";
	public static final String LOGIN_TYPE="login_type";
	/**
	 * The server URL is kept in the same row as the login name, password and type, so a login row
	 * carries everything stored about one account in this table.
	 */
	public static final String LOGIN_SERVER_URl="server_url";

	//TBL_notification
	public static final String NOTIF_TITLE="notif_title";
	public static final String NOTIF_MESSAGE="notif_msg";
	public static final String NOTIF_READ="notif_read";
	public static final String NOTIF_ID="notif_id";
	//TBL_event
	public static final String EVENT_BODY="event_body";
	public static final String EVENT_TITLE="event_title";
	public static final String EVENT_TBL_ID="event_tbl_id";
	public static final String EVENT_DATE="event_date";
	public static final String EVENT_BLOB="event_blob";
	public static final String EVENT_TYPE="event_type";
	public static final String EVENT_READ="event_read";
	public static final String EVENT_IMG="event_img";
	public static final String EVENT_THUMB="event_thumb";

	//TBL_assignment

	public static final String ASSI_TITLE="as_title";
	public static final String ASSI_BODY="ass_body";
	public static final String ASS_SUBJECT="ass_subject";
	public static final String ASS_CLASS="ass_class";
	public static final String ASS_DIVISION="ass_division";
	public static final String ASS_READ="ass_read";
	public static final String ASS_TBL_ID="ass_tbl_id";
	public static final String ASS_LAST_DATE="ass_last_date";
	public static final String ASS_THUMB="ass_thumb";
	public static final String ASS_URL="ass_url";
	// Table_note
	public static final String NOT_TITLE = "not_title";
	public static final String NOT_BODY = "not_body";
	public static final String NOT_DATE = "not_date";
	public static final String NOT_CLASS = "not_class";
	public static final String NOT_DIV = "not_div";
	public static final String NOT_SUB = "not_sub";
	public static final String NOT_TBL_ID = "not_tbl_id";
	// TBL_contact
	public static final String CONTACT_NAME = "contact_name";
	public static final String CONTACT_IMG = "contact_img";
	public static final String CONTACT_BLOB = "contact_blob";
	public static final String CONTACT_TBL_ID = "contact_tbl_id";
	// TBL_Chat
	public static final String CHAT_MSG = "chat_msg";
	public static final String CHAT_ID = "chat_id";
	public static final String CHAT_DATE = "chat_date";
	public static final String CHAT_TYPE = "chat_type";
	public static final String CHAT_NAME = "chat_name";
	public static final String CHAT_SYNC="chat_sync";
	public static final String CHAT_READ="chat_read";
	// TBL_subject
	public static final String SUB_ID = "sub_id";
	public static final String SUB_NAME = "sub_name";
	public static final String SUB_CLASS_ID = "sub_class_id";
	// TBL_teacher_profile
	public static final String TEACHER_ID = "teach_id";
	public static final String TEACHER_NAME = "teach_name";
	public static final String TEACHER_PHOTO = "teacher_photo";
	public static final String TEACHER_IMG_URL = "teacher_img_url";
	public static final String TEACHER_PERMISSION = "teacher_permission";
	// TBL_diary
	public static final String DIARY_MESSAGE = "diary_msg";
	public static final String DIARY_STU_LIST = "diary_stud_list";
	public static final String DIARY_TBL_ID = "diary_tbl_id";
	public static final String DIARY_TITLE = "diary_title";
	public static final String DIARY_TYPE = "diary_type";
	public static final String DIARY_READ = "diary_read";
	public static final String DIARY_DATE = "diary_date";
	// TBL_Time_table
	public static final String TT_DAY = "tt_day";
	/**
	 * A timetable row holds a day plus eight slot columns, tt_t1 to tt_t8, all text; adding a
	 * ninth slot needs a new constant, a change to CREATE_TBL_TIME_TABLE and a higher version.
	 */
	public static final String TT_T1 = "tt_t1";
	public static final String TT_T2 = "tt_t2";
	public static final String TT_T3 = "tt_t3";
	public static final String TT_T4 = "tt_t4";
	public static final String TT_T5 = "tt_t5";
	public static final String TT_T6 = "tt_t6";
	public static final String TT_T7 = "tt_t7";
	public static final String TT_T8 = "tt_t8";
	//TBL_EXm_TT
	public static final String EXM_DATE="exm_date";
	public static final String EXM_TIME="exm_time";
	/**
	 * The stored column name is "exm_tile", which differs from the constant's name, so cursor
	 * lookups by name must use this constant.
	 */
	public static final String EXM_TITLE="exm_tile";
	public static final String EXM_SUBJECT="exm_sub";
	public static final String EXM_CLASS="exm_class";


	// TBL_management
	public static final String MGMT_NAME = "mgmt_name";
	public static final String MGMT_POSIOTION = "mgmt_position";
	public static final String MGMT_IMG_URL = "mgmt_img_url";
	public static final String MGMT_TBL_ID = "mgmt_tbl_id";
	public static final String MGMT_BLOB = "mgmt_blob";


	//TBL_leave_request
	public static final String LEAVE_ID="leave_id";
	public static final String LEAVE_TITLE="leave_title";
	public static final String LEAVE_MSG="leave_msg";
	public static final String LEAVE_DATE="leave_date";
	public static final String LEAVE_STATUS="leave_status";
	public static final String LEAVE_STUDENT="leave_student";
	public static final String LEAVE_REMARK="leave_remark";
	public static final String LEAVE_MID="leave_mid";
	public static final String LEAVE_STUDENT_NAME="leave_student_name";

	//TBL PEnd FEE
	public static final String PF_ID="pf_id";
	public static final String PF_TERM="pf_term";
	public static final String PF_PARTICULARS="pf_particulars";
	public static final String PF_DUE_DATE="pf_due_date";
	/**
	 * Fee amounts are declared text, so ORDER BY or comparisons on them follow string order: for
	 * example "100" sorts before "20", because '1' is less than '2'.
	 */
	public static final String PF_AMOUNT="pf_amount";

	//TBL paid fee
	public static final String PAID_ID="paid_id";
	public static final String PAID_DATE="paid_date";
	public static final String PAID_BILL_NO="paid_bill_no";
	public static final String PAID_PARTICULARS="paid_particulars";
	public static final String PAID_AMOUNT="paid_amount";

	//tbl_admute message
	public static final String ADM_ID="adm_id";
	public static final String ADM_TITLE="adm_title";
	public static final String ADM_MESSAGE="adm_msg";
	public static final String ADM_TYPE="adm_type";
	public static final String ADM_DATE="adm_date";
	public static final String ADM_READ="adm_read";
	public static final String ADM_TLIST="adm_tlist";
	public static final String ADM_CLIST="adm_clist";
	public static final String ADM_SLIST="adm_slist";
	//TBL SPC msg

	public static final String SPC_ID="spc_id";
	public static final String SPC_TITLE="spc_title";
	public static final String SPC_MESSAGE="spc_msg";
	public static final String SPC_DATE="spc_date";

	//tbl calender
	public static final String CAL_ID="cal_id";
	public static final String CAL_TITLE="cal_title";
	public static final String CAL_DATE="cal_date";

	//TBL teacher leave request
	public static final String T_LEAVE_ID="tleave_id";
	public static final String TLEAVE_TITLE="tleave_title";
	public static final String TLEAVE_MSG="tleave_msg";
	public static final String T_LEAVE_DATE="tleave_date";
	public static final String T_LEAVE_STATUS="tleave_status";
	public static final String TLEAVE_TEACHER="tleave_teacher";
	public static final String T_LEAVE_REMARK="tleave_remark";
	public static final String TLEAVE_TEACH_NAME="tleave_teach_name";

	//Tbl library
	public static final String LIB_ID="lib_id";
	public static final String LIB_LINK="lib_link";
	public static final String LIB_NAME="lib_name";
	public static final String LIB_CLASS="lib_class";
	public static final String LIB_DIV="lib_div";
	public static final String LIB_THUMB="lib_thumb";


	//Tbl school
	public static final String SCH_NAME="sch_name";
	public static final String SCH_DESCR="sch_descr";
	public static final String SCH_ADDRESS="sch_address";
	public static final String SCH_CONT_NUM1="sch_cont_num1";
	public static final String SCH_CONT_NUM2="sch_cont_num2";
	public static final String SCH_WEBSITE="sch_website";
	public static final String SCH_EMAIL="sch_email";
	public static final String SCH_COURSES="sch_courses";
	public static final String SCH_FB="sch_fb";
	public static final String SCH_TWITTER="sch_twitter";
	public static final String SCH_IMG="sch_img";


	/**
	 * Passing null as the cursor factory makes SQLite use its default cursors. The shared version
	 * makes SQLiteOpenHelper call onCreate for a new file and onUpgrade when the file's stored
	 * version is lower.
	 */
	public DBConnection(Context context, String name) {
		super(context, name, null, version);
	}

	/**
	 * With autoincrement, SQLite never reuses a DB_ID after a row is deleted; new ids keep rising
	 * past the largest ever handed out.
	 */
	public String CREATE_TBL_DBCNAME="create table "+ TBL_DBNAMES+"("
			+DB_ID+" integer primary key autoincrement, "
			+DBNAME+" text, "
			+DB_LAST_LOGIN+" integer"+")";


	/**
	 * The key column is listed last here, so positional indices from a "select *" cursor follow
	 * this declaration order, not the order in which the constants are declared.
	 */
	public String CRAETE_TBL_MANAGEMNT="create table "+TBL_MANAGEMNET+"("
			+MGMT_BLOB+" blob, "
			+MGMT_IMG_URL+" text, "
			+MGMT_NAME+" text, "
			+MGMT_POSIOTION+" text, "
			+MGMT_TBL_ID+" integer primary key autoincrement"
			+")";

	/**
	 * Download rows have no primary key or unique constraint, so inserting the same DOWN_ID twice
	 * stores two rows; callers must delete or replace entries themselves to avoid repeats.
	 */
	public String CREATE_TBL_DOWNLOAD="create table "+TBL_DOWNLOAD+"("
			+DOWN_ID+" integer, "
			+DOWN_LINK+" text, "
			+DOWN_NAME+" text, "
			+DOWN_DESC+" text"+")";

	/**
	 * The principal table holds two blob columns, PR_BLOB and PR_SCHOOL_BLOB, next to URL text
	 * columns. PR_ID is a plain integer with no key, so several rows may share one id.
	 */
	public String CREATE_TBL_PRINCIPAL="create table "+TBL_PRINCIPAL+"("
			+PR_BLOB+" blob, "
			+PR_CONTENT+" text, "
			+PR_EMAIl+" text, "
			+PR_ID+" integer, "
			+PR_IMG_URL+" text, "
			+PR_NAME+" text, "
			+PR_PHONE+" text, "
			+PR_SCHOOL_ADD+" text, "
			+PR_SCOOL_NAME+" text, "
			+PR_SCHOOL_PHONE+" text, "
			+PR_SCHOOL_URL+" text, "
			+PR_SCHOOL_BLOB+" blob"+")";


	/**
	 * Gallery rows also have no key: GA_TBL_ID is an ordinary integer, and duplicates are
	 * accepted.
	 */
	public String CREATE_TBL_GALLERY="create table "+TBL_GALLERY+"("
			+GA_BLOB+" blob, "
			+GA_NAME+" text, "
			+GA_PARENt_NAME+" text, "
			+GA_IMG_URL+" text, "
			+GA_TBL_ID+" integer"+")";


	/**
	 * Holiday rows consist only of two text columns, so identical date and name pairs can be
	 * stored any number of times.
	 */
	public String CREATE_TBL_HOLIDAY="create table "+TBL_HOLIDAY+"("
			+HOL_DATE+" text, "
			+HOL_NAME+" text"+")";


	/**
	 * Attendance has just a text day and an integer id, with no constraint linking it to the
	 * student table.
	 */
	public String CREATE_TBL_PARENT_ATTENDANCE="create table "+TBL_PARENt_ATTENDANCE+"("
			+PA_DAY+" text, "
			+PA_ID+" integer"+")";

	/**
	 * Every exam timetable column, date and time included, is text, so sorting by EXM_DATE orders
	 * by characters rather than by calendar value.
	 */
	public String CREATE_TBL_EXAM_TT="create table "+TBL_EXAM_TT+"("
			+EXM_CLASS+" text, "
			+EXM_DATE+" text, "
			+EXM_SUBJECT+" text, "
			+EXM_TIME+" text, "
			+EXM_TITLE+" text"+")";

	public String CREATE_TBL_TIME_TABLE="create table "+TBL_TIMETABLE+"("
			+TT_DAY+" text, "
			+TT_T1+" text, "
			+TT_T2+" text, "
			+TT_T3+" text, "
			+TT_T4+" text, "
			+TT_T5+" text, "
			+TT_T6+" text, "
			+TT_T7+" text, "
			+TT_T8+" text"+")";


	/**
	 * DIARY_TBL_ID is "integer primary key", which makes it an alias of SQLite's rowid. An insert
	 * that reuses an existing id fails with a constraint error instead of adding a second row, and
	 * an insert without an id gets one larger than the current maximum.
	 */
	public String CREATE_TBL_DIARY="create table "+TBL_DIARY+"("
			+DIARY_MESSAGE+" text, "
			+DIARY_STU_LIST+" text, "
			+DIARY_TBL_ID+" integer primary key, "
			+DIARY_TITLE+" text, "
			+DIARY_TYPE+" text, "
			+DIARY_READ+" integer, "
			+DIARY_DATE+" text"+")";

	/**
	 * TEACHER_ID is text and not a key, so teacher rows are not unique by id. The photo is a blob,
	 * alongside a separate text image URL.
	 */
	public String CREATE_TBL_TEACHER="create table "+TBL_TEACHER_PROFILE+"("
			+TEACHER_ID+" text, "
			+TEACHER_NAME+" text, "
			+TEACHER_PHOTO+" blob, "
			+TEACHER_IMG_URL+" text, "
			+TEACHER_PERMISSION+" integer"+")";

	/**
	 * Subjects link to a class only through the integer SUB_CLASS_ID; there is no foreign key, so
	 * deleting a class leaves its subjects in place.
	 */
	public String CREATE_TBL_SUBJECT="create table "+TBL_SUBJECT+"("
			+SUB_ID+" integer, "
			+SUB_NAME+" text, "
			+SUB_CLASS_ID+" integer"+")";

	/**
	 * ASS_TBL_ID is an integer primary key as in the diary table, so each assignment id can appear
	 * only once. The read flag is an integer, while every date is text.
	 */
	public String CREATE_TBL_ASSIGNMENT="create table "+TBL_ASSIGNMENT+"("
			+ASS_LAST_DATE+" text, "
			+ASSI_BODY+" text, "
			+ASSI_TITLE+" text, "
			+ASS_SUBJECT+" text, "
			+ASS_CLASS+" text, "
			+ASS_DIVISION+" text, "
			+ASS_READ+" integer, "
			+ASS_TBL_ID+" integer primary key, "
			+ASS_THUMB+" text, "
			+ASS_URL+" text"
			+")";

	/**
	 * Chat rows have no key and CHAT_ID is text, so the same message id can be inserted more than
	 * once. Sync and read state are integer flags.
	 */
	public String CREATE_TBL_CHAT="create table "+TBL_CHAT+"("
			+CHAT_ID+" text, "
			+CHAT_MSG+" text, "
			+CHAT_DATE+" text, "
			+CHAT_TYPE+" text, "
			+CHAT_NAME+" text, "
			+CHAT_SYNC+" integer, "
			+CHAT_READ+" integer"
			+")";

	/**
	 * Contact ids come from autoincrement, so callers insert without an id and read it back from
	 * the insert result.
	 */
	public String CREATE_TBL_CONTACT="create table "+TBL_CONTACT+"("
			+CONTACT_BLOB+" blob, "
			+CONTACT_IMG+" text, "
			+CONTACT_NAME+" text, "
			+CONTACT_TBL_ID+" integer primary key autoincrement"
			+")";

	/**
	 * EVENT_TBL_ID is a plain integer rather than a key, unlike the note and diary ids, so
	 * duplicate events are not rejected.
	 */
	public String CREATE_TBL_EVENT="create table "+TBL_EVENT+"("
			+EVENT_BODY+" text, "
			+EVENT_TITLE+" text, "
			+EVENT_TBL_ID+" integer, "
			+EVENT_DATE+" text, "
			+EVENT_BLOB+" blob, "
			+EVENT_TYPE+" text, "
			+EVENT_READ+" integer, "
			+EVENT_IMG+" text, "
			+EVENT_THUMB+" text"+")";

	/**
	 * NOT_TBL_ID is an integer primary key, so repeating a note id on insert raises a constraint
	 * error.
	 */
	public String CREATE_TBL_NOTE="create table "+TBL_NOTES+"("
			+NOT_BODY+" text, "
			+NOT_TITLE+" text, "
			+NOT_TBL_ID+" integer primary key, "
			+NOT_DATE+" text, "
			+NOT_CLASS+" text, "
			+NOT_DIV+" text, "
			+NOT_SUB+" text"+")";

	/**
	 * The student table has eighteen columns with no key; STUDENT_ID is text, and there are two
	 * blob columns, the photo and the progress blob.
	 */
	public String CREATE_TBL_STUDENT="create table "+TBL_STUDENT+"("
			+STUDENT_ID+" text, "
			+STUDENT_NAME+" text, "
			+STUDENT_CLASS+" text, "
			+STUDENT_CONTACT+" text, "
			+STUDENT_DOB+" text, "
			+STUDENT_FATHER+" text, "
			+STUDENT_MOTHER+" text, "
			+STUDENT_REG_NO+" text, "
			+STUDENT_TRANSPORT+" text, "
			+STUDENT_BLOB+" blob, "
			+STUDENT_IMG_URL+" text, "
			+STUDENT_STATUS+" integer, "
			+STUDENT_CLASS_ID+" integer, "
			+STUDENT_DIVISION+" text, "
			+STUDENT_ABSENT+" integer, "
			+STUDENT_DATE+" text, "
			+STUDENT_SYNC+" integer, "
			+STUDENT_PRGRS_BlOB+" blob"
			+")";

	/**
	 * Login values are all text with no key, so nothing in the schema limits the table to one row.
	 */
	public String CREATE_TBL_LOGIN="create table "+TBL_LOGIN+"("
			+LOGIN_NAME+" text, "
			+LOGIN_PSWD+" text, "
			+LOGIN_TYPE+" text, "
			+LOGIN_SERVER_URl+" text"
			+")";

	/**
	 * LEAVE_ID is an integer primary key, while LEAVE_MID is a separate integer with no
	 * constraint; status is an integer and the student reference is text.
	 */
	public String CREATE_TBL_LEAVE_REQUEST="create table "+TBL_LEAVE_REQUEST+"("
			+LEAVE_ID+" integer primary key, "
			+LEAVE_TITLE+" text, "
			+LEAVE_MSG+" text, "
			+LEAVE_DATE+" text, "
			+LEAVE_STATUS+" integer, "
			+LEAVE_STUDENT+" text, "
			+LEAVE_REMARK+" text, "
			+LEAVE_MID+" integer, "
			+LEAVE_STUDENT_NAME+" text"+")";

	/**
	 * PF_ID and PAID_ID below are integer primary keys, so each fee id can be stored once per
	 * table.
	 */
	public String CREATE_TBL_PEND_FEE="create table "+TBL_PENDING_FEE+"("
			+PF_ID+" integer primary key, "
			+PF_TERM+" text, "
			+PF_PARTICULARS+" text, "
			+PF_DUE_DATE+" text, "
			+PF_AMOUNT+" text"+")";

	public String CREATE_TBL_PAID_FEE="create table "+TBL_PAID_FEE+"("
			+PAID_ID+" integer primary key, "
			+PAID_DATE+" text, "
			+PAID_BILL_NO+" text, "
			+PAID_PARTICULARS+" text, "
			+PAID_AMOUNT+" text"+")";

	/**
	 * TR_ID autoincrements, while the order, transaction, payment and pending-id values are free
	 * text with no uniqueness rule.
	 */
	public String CREATE_TBL_TRANSACTION="create table "+TBL_TRANSACTION+"("
			+TR_ID+" integer primary key autoincrement, "
			+TR_PEND_IDS+" text, "
			+TR_ORDER_ID+" text, "
			+TR_TRANS_ID+" text, "
			+TR_PAY_ID+" text"+")";

	/**
	 * Admin messages have no key. The three list columns are single text values, so any list
	 * inside them is encoded by whatever code writes them.
	 */
	public String CREATE_TBL_ADM_MSG="create table "+TBL_ADM_MSG+"("
			+ADM_ID+" integer, "
			+ADM_TITLE+" text, "
			+ADM_MESSAGE+" text, "
			+ADM_TYPE+" text, "
			+ADM_DATE+" text, "
			+ADM_READ+" integer, "
			+ADM_TLIST+" text, "
			+ADM_CLIST+" text, "
			+ADM_SLIST+" text"+")";

	public String CREATE_TBL_SPC_MSG="create table "+TBL_SPC_MSG+"("
			+SPC_ID+" integer, "
			+SPC_TITLE+" text, "
			+SPC_MESSAGE+" text, "
			+SPC_DATE+" text"+")";

	public String CREATE_TBL_CALENDAR="create table "+TBL_CALENDAR+"("
			+CAL_ID+" integer, "
			+CAL_TITLE+" text, "
			+CAL_DATE+" text"+")";


	/**
	 * Teacher leave follows the student leave layout, with an integer primary key and an integer
	 * status, but has no mid column.
	 */
	public String CREATE_TBL_TEACHER_LEAVE="create table "+TBL_T_LEAVE+"("
			+T_LEAVE_ID+" integer primary key, "
			+TLEAVE_TITLE+" text, "
			+TLEAVE_MSG+" text, "
			+T_LEAVE_DATE+" text, "
			+T_LEAVE_STATUS+" integer, "
			+TLEAVE_TEACHER+" text, "
			+T_LEAVE_REMARK+" text, "
			+TLEAVE_TEACH_NAME+" text"+")";

	/**
	 * Notification ids autoincrement. NOTIF_READ is an integer flag, so 0 and 1 compare
	 * numerically here.
	 */
	public String CREATE_TBL_NOTIFICATION="create table "+TBL_NOTIFICATION+"("
			+NOTIF_ID+" integer primary key autoincrement, "
			+NOTIF_TITLE+" text, "
			+NOTIF_MESSAGE+" text, "
			+NOTIF_READ+" integer"+")";


	public String CREATE_TBL_LIBRARY="create table "+TBL_LIBRARY+"("
			+LIB_ID+" integer primary key, "
			+LIB_LINK+" text, "
			+LIB_NAME+" text, "
			+LIB_CLASS+" text, "
			+LIB_DIV+" text, "
			+LIB_THUMB+" text"+")";


	/**
	 * School details have no key and are all text, the image included, so the schema itself does
	 * not keep the table to one school.
	 */
	public String CREATE_TBL_SCHOOL="create table "+TBL_SCHOOL+"("
			+SCH_NAME+" text, "
			+SCH_DESCR+" text, "
			+SCH_ADDRESS+" text, "
			+SCH_CONT_NUM1+" text, "
			+SCH_CONT_NUM2+" text, "
			+SCH_WEBSITE+" text, "
			+SCH_EMAIL+" text, "
			+SCH_COURSES+" text, "
			+SCH_FB+" text, "
			+SCH_TWITTER+" text, "
			+SCH_IMG+" text"+")";



	/**
	 * SQLiteOpenHelper runs this only when the file has no tables yet, inside a transaction. If
	 * any statement throws, all tables are rolled back and the version is not recorded.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No table references another, so the order of these statements does not matter. Each one
		// uses "create table" without "if not exists", so running this against existing tables
		// would throw.
		db.execSQL(CREATE_TBL_LOGIN);
		db.execSQL(CREATE_TBL_STUDENT);
		db.execSQL(CREATE_TBL_NOTE);
		db.execSQL(CREATE_TBL_EVENT);
		db.execSQL(CREATE_TBL_CONTACT);
		db.execSQL(CREATE_TBL_CHAT);
		db.execSQL(CREATE_TBL_ASSIGNMENT);
		db.execSQL(CREATE_TBL_SUBJECT);
		db.execSQL(CREATE_TBL_TEACHER);
		db.execSQL(CREATE_TBL_DIARY);
		db.execSQL(CREATE_TBL_TIME_TABLE);
		db.execSQL(CREATE_TBL_EXAM_TT);
		db.execSQL(CREATE_TBL_PARENT_ATTENDANCE);
		db.execSQL(CREATE_TBL_HOLIDAY);
		db.execSQL(CREATE_TBL_GALLERY);
		db.execSQL(CREATE_TBL_PRINCIPAL);
		db.execSQL(CREATE_TBL_DOWNLOAD);
		db.execSQL(CRAETE_TBL_MANAGEMNT);
		db.execSQL(CREATE_TBL_DBCNAME);
		db.execSQL(CREATE_TBL_LEAVE_REQUEST);
		db.execSQL(CREATE_TBL_PEND_FEE);
		db.execSQL(CREATE_TBL_PAID_FEE);
		db.execSQL(CREATE_TBL_TRANSACTION);
		db.execSQL(CREATE_TBL_ADM_MSG);
		db.execSQL(CREATE_TBL_SPC_MSG);
		db.execSQL(CREATE_TBL_CALENDAR);
		db.execSQL(CREATE_TBL_TEACHER_LEAVE);
		db.execSQL(CREATE_TBL_NOTIFICATION);
		db.execSQL(CREATE_TBL_LIBRARY);
		db.execSQL(CREATE_TBL_SCHOOL);

	}

	/**
	 * This runs inside a transaction and ignores both version numbers, so any upgrade to version 9
	 * drops and recreates every table. All stored data is lost, including the login and
	 * database-name rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each of the thirty tables built by onCreate is dropped here. "If exists" lets an upgrade
		// succeed from an older version that lacked some of these tables.
		db.execSQL("drop table if exists "+TBL_LOGIN);
		db.execSQL("drop table if exists "+TBL_STUDENT);
		db.execSQL("drop table if exists "+TBL_NOTES);
		db.execSQL("drop table if exists "+TBL_EVENT);
		db.execSQL("drop table if exists "+TBL_CONTACT);
		db.execSQL("drop table if exists "+TBL_CHAT);
		db.execSQL("drop table if exists "+TBL_ASSIGNMENT);
		db.execSQL("drop table if exists "+TBL_SUBJECT);
		db.execSQL("drop table if exists "+TBL_TEACHER_PROFILE);
		db.execSQL("drop table if exists "+TBL_DIARY);
		db.execSQL("drop table if exists "+TBL_TIMETABLE);
		db.execSQL("drop table if exists "+TBL_EXAM_TT);
		db.execSQL("drop table if exists "+TBL_PARENt_ATTENDANCE);
		db.execSQL("drop table if exists "+TBL_HOLIDAY);
		db.execSQL("drop table if exists "+TBL_GALLERY);
		db.execSQL("drop table if exists "+TBL_PRINCIPAL);
		db.execSQL("drop table if exists "+TBL_DOWNLOAD);
		db.execSQL("drop table if exists "+TBL_MANAGEMNET);
		db.execSQL("drop table if exists "+TBL_DBNAMES);
		db.execSQL("drop table if exists "+TBL_LEAVE_REQUEST);
		db.execSQL("drop table if exists "+TBL_PENDING_FEE);
		db.execSQL("drop table if exists "+TBL_PAID_FEE);
		db.execSQL("drop table if exists "+TBL_TRANSACTION);
		db.execSQL("drop table if exists "+TBL_ADM_MSG);
		db.execSQL("drop table if exists "+TBL_SPC_MSG);
		db.execSQL("drop table if exists "+TBL_CALENDAR);
		db.execSQL("drop table if exists "+TBL_T_LEAVE);
		db.execSQL("drop table if exists "+TBL_NOTIFICATION);
		db.execSQL("drop table if exists "+TBL_LIBRARY);
		db.execSQL("drop table if exists "+TBL_SCHOOL);

		// The tables are recreated only after every drop, because the "create table" statements
		// would fail on a table that still exists.
		onCreate(db);

	}

}
