/*
 * Final step of a contacts review. On creation it reads a comma-separated list of contact ids from
 * SelriRioUtil.get_abguu_data() and starts two background tasks over the same ids. One task fills
 * the static lists of Show_Personal_Contact with personal entries and the other fills
 * Show_Business_Contact's lists with business entries. Each task shows its count in a label, and
 * once both finish, calculate_selected copies the number of every checked entry into the static
 * selected lists. p_click and b_click open the review screens on those lists, and go_next sends
 * each non-empty selected list whose checkbox is ticked to new_display_connector.
 */
package com.selririo.client;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selririo.client.util.SelriRioUtil;

import java.util.ArrayList;

public class contacts_accuracy_verification_3 extends BaseScreen{

    /**
     * chk1 gates sending the personal list and chk2 the business list in go_next.
     */
    CheckBox chk1, chk2;
    /**
     * Taken in onCreate and used from the background tasks to query contact data rows.
     */
    ContentResolver cr;

    TextView textView4, textView5;
    /**
     * Static so other screens can read them; calculate_selected rebuilds them from the checked
     * flags, holding trimmed phone numbers or email addresses.
     */
    public static ArrayList<String> personal_selected_numbers=new ArrayList<String>();
    public static ArrayList<String> business_selected_numbers=new ArrayList<String>();
    /**
     * Array copies of the selected lists, refreshed by calculate_selected and again by go_next
     * before being sent as the "contacts" extra.
     */
    public static String[] personal_contact_array;
    public static String[] business_contact_array;
      /**
       * Back returns to the previous step screen and finishes this one; Menu opens the popup
       * window over it. Any other key returns false without calling the superclass.
       */
      public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, contacts_accuracy_verification_2.class);
            startActivity(i);
            this.finish();
             handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            Intent i = new Intent(this, DemoPopupWindow.class);
            startActivity(i);
            handled = true;
        }

        return handled;}
      public void go_back(View v){
          Intent i = new Intent(this, contacts_accuracy_verification_2.class);
          startActivity(i);
          this.finish();
      }

    /**
     * Copies the list element by element into a new array of the same size; an empty list yields
     * an empty array.
     */
    private String[] convertArrayListToString(ArrayList<String> arr_list){
        String str[]=new String[arr_list.size()];
        for(int i=0;i<arr_list.size();i++){
            str[i]=arr_list.get(i);
        }
        return str;
    }

    /**
     * Same exit as go_next, without launching any connector screen: the thanks screen is shown
     * only during setup that was not entered from the home screen, and this screen always
     * finishes.
     */
    public void ge_stand(View v){

        if(SelririoApp.contact_accuracy_setup && !SelririoApp.from_home_screen) {
            Intent i = new Intent(this, ThanksScreen.class);
            startActivity(i);

        }

        this.finish();

    }
    /**
     * Up to three screens may start in one call: ThanksScreen first, then each connector whose
     * checkbox is ticked and whose list is non-empty. Each connector gets the same numbers as both
     * an array and a list, plus "personal" or "business" as the connector extra.
     */
    public void go_next(View v){
        if(SelririoApp.contact_accuracy_setup && !SelririoApp.from_home_screen) {
            Intent i = new Intent(this, ThanksScreen.class);
            startActivity(i);

        }

        // Business is started before personal, so when both are sent the personal connector ends
        // up above it in the back stack.
        if((business_selected_numbers.size() > 0)&& chk2.isChecked()) {
            business_contact_array = convertArrayListToString(business_selected_numbers);
            Intent i = new Intent(this,new_display_connector.class);
            i.putExtra("connector", "business");
            i.putExtra("contacts", business_contact_array);
            i.putExtra("selected_contacts", business_selected_numbers);
            startActivity(i);
        }
        if((personal_selected_numbers.size() > 0) && chk1.isChecked()) {
            personal_contact_array = convertArrayListToString(personal_selected_numbers);
            Intent i = new Intent(this,new_display_connector.class);
            i.putExtra("connector", "personal");
            i.putExtra("contacts", personal_contact_array);
            i.putExtra("selected_contacts", personal_selected_numbers);
            startActivity(i);
        }
        this.finish();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contact_accuracy_final);
        chk1=(CheckBox)findViewById(R.id.checkBox1);
        chk2=(CheckBox)findViewById(R.id.checkBox2);
        cr=this.getContentResolver();

        String all_data=SelriRioUtil.get_abguu_data();
        // Example: "12, 15,20" splits into "12", " 15" and "20"; the tasks trim each id before
        // querying.
        String recs[]=all_data.split(",");
        new  DownloadFilesTask(1).execute(recs);
        new  DownloadFilesTask(2).execute(recs);
        textView4=(TextView)findViewById(R.id.textView4);
        textView5=(TextView)findViewById(R.id.textView5);

    }


    /**
     * The header and data are handed over through static fields, which must be set before
     * startActivity so the new screen finds them.
     */
    public void p_click(View v){
        Intent i = new Intent(this, Show_Personal_Contact.class);
        Show_Personal_Contact.header="Your Personal Contacts";
        Show_Personal_Contact.big_data=SelriRioUtil.get_abguu_data();
        startActivity(i);
    }
    public void b_click(View v){
        Intent i = new Intent(this, Show_Business_Contact.class);
        Show_Business_Contact.header="Your Business Contacts";
        Show_Business_Contact.big_data=SelriRioUtil.get_abguu_data();
        startActivity(i);
    }

    /**
     * Walks the review screens' parallel lists by index, bounded by ais, and keeps the nos entry
     * at each index whose checked_items flag is true. For example, three entries flagged true,
     * false, true yield the first and third numbers. The lists must be the same length, which the
     * loaders keep by appending to all of them together.
     */
    private void calculate_selected(){
        int i;
        // Clearing first makes each call rebuild the lists rather than append duplicates.
        personal_selected_numbers.clear();
        business_selected_numbers.clear();
        for(i=0;i<Show_Personal_Contact.ais.size();i++){
                   if(Show_Personal_Contact.checked_items.get(i).booleanValue()){
                       personal_selected_numbers.add(Show_Personal_Contact.nos.get(i).trim()+""); // Collect the values of the checked items
                   }
        }
        if(personal_selected_numbers.size() > 0) {
            personal_contact_array = convertArrayListToString(personal_selected_numbers);

        }

        for(i=0;i<Show_Business_Contact.ais.size();i++){
            if(Show_Business_Contact.checked_items.get(i).booleanValue()){
                business_selected_numbers.add(Show_Business_Contact.nos.get(i).trim()+""); // Collect the values of the checked items

            }
        }
        if(business_selected_numbers.size()>0){
            business_contact_array = convertArrayListToString(business_selected_numbers);

        }

    }

    /**
     * Reads the contact's phone, email and structured-name rows and turns them into at most one
     * personal entry. A home, main or mobile phone wins over a home or mobile email, and among
     * rows of one kind the last match read is kept. The label is the display name when one was
     * found, otherwise the number or address itself. An exception while reading rows, such as a
     * null DATA2 on a phone or email row, skips the append for this contact.
     */
    private String getPersonalNames(ContentResolver cr, String id) {
        String FullName = "";

        String phone = "";

        String email = "";

        String phone_id = "";
        String email_id = "";
        String p_data2 = "";
        String e_data2 = "";
        boolean phone_data = false;
        boolean email_data = false;

        try {
            // The id is bound as a selection argument, while the MIME type constants are written
            // into the selection as quoted literals.
            Cursor nameCursor = cr.query(Data.CONTENT_URI,

                    new String[] {

                            Data.MIMETYPE,

                            Data.CONTACT_ID,

                            Data.DATA1, Data.DATA2 },

                    Data.CONTACT_ID + " = ? AND ( "
                            + Data.MIMETYPE + " = '" + Phone.CONTENT_ITEM_TYPE
                            + "' OR " + Data.MIMETYPE + " = '"
                            + Email.CONTENT_ITEM_TYPE + "' OR "
                            + Data.MIMETYPE + " ='"
                            + StructuredName.CONTENT_ITEM_TYPE + "' )",

                    new String[] { id }, null);
            String name = "";
            // DATA1 is the number, address or display name depending on the MIME type. DATA2 holds
            // the phone or email type as a decimal string, so a mobile number carries "2", the
            // text of Phone.TYPE_MOBILE.
            while (nameCursor.moveToNext()) {

                String mime = nameCursor.getString(nameCursor.getColumnIndex(Data.MIMETYPE));

                String data1 = nameCursor.getString(nameCursor.getColumnIndex(Data.DATA1));
                String data2 = nameCursor.getString(nameCursor.getColumnIndex(Data.DATA2));
                String id1 = nameCursor.getString(nameCursor.getColumnIndex(Data.CONTACT_ID));

                // For a StructuredName row, DATA1 is the display name.
                if(mime.compareToIgnoreCase(StructuredName.CONTENT_ITEM_TYPE)==0){
                    name=data1;
                }
                if (mime.compareToIgnoreCase(Phone.CONTENT_ITEM_TYPE) == 0) {
                    if ((data2.compareToIgnoreCase(String.valueOf(Phone.TYPE_HOME))) == 0 ||
                            (data2.compareToIgnoreCase(String.valueOf(Phone.TYPE_MAIN))) == 0 ||
                            (data2.compareToIgnoreCase(String.valueOf(Phone.TYPE_MOBILE))) == 0) {
                        FullName += mime + ", data=" + data1 + ",";
                        phone_data = true;
                        phone = data1;
                        phone_id = id1;
                        p_data2 = data2;
                    }
                }

                if (mime.compareToIgnoreCase(Email.CONTENT_ITEM_TYPE) == 0) {
                    if ((data2.compareToIgnoreCase(String.valueOf(Email.TYPE_HOME))) == 0 ||
                            (data2.compareToIgnoreCase(String.valueOf(Email.TYPE_MOBILE))) == 0) {
                        FullName += mime + ", data=" + data1 + ",";
                        email_data = true;
                            email = data1;
                            email_id = id1;
                            e_data2 = data2;

                    }
                }


            }

            // Appends to the five parallel lists together so their indexes stay aligned; bis gets
            // null and every new entry starts checked.
            if (phone_data == true) {
                if(name.length()>0){
                    Show_Personal_Contact.ais.add(name);
                }
                else{
                    Show_Personal_Contact.ais.add(phone);
                }
                Show_Personal_Contact.bis.add(null);
                Show_Personal_Contact.id_list.add(phone_id); // This id is used to set/unset the checked status
                Show_Personal_Contact.checked_items.add(true);
                Show_Personal_Contact.nos.add(phone);
                // count_p counts appended personal entries and is shown in textView4 when the
                // personal task finishes.
                count_p++;
            }
            else if(email_data ==true){
                if(name.length()>0){
                    Show_Personal_Contact.ais.add(name);
                }
                else{
                    Show_Personal_Contact.ais.add(email);
                }
                Show_Personal_Contact.bis.add(null);
                Show_Personal_Contact.id_list.add(email_id); // This id is used to set/unset the checked status
                Show_Personal_Contact.checked_items.add(true);
                Show_Personal_Contact.nos.add(email);
                count_p++;
            }
            // The result is a debug summary: the matched rows, then "=" and the number of rows of
            // all three kinds for this contact. The caller ignores it.
            FullName +="=" + nameCursor.getCount();

            nameCursor.close();

        } catch (Exception e) {
        }
        return FullName ;
    }

    /**
     * Mirrors getPersonalNames for business entries: it keeps a work or work-mobile phone, else a
     * work email, and appends to Show_Business_Contact's lists and count_b. With Android's type
     * codes a work phone has DATA2 "3" and a work email "2", so a home email with "1" is skipped
     * here though the personal loader accepts it.
     */
    private String getBusinessNames(ContentResolver cr, String id) {
        String FullName = "";

        String phone = "";

        String email = "";

        String phone_id = "";
        String email_id = "";
        String p_data2 = "";
        String e_data2 = "";
        boolean phone_data = false;
        boolean email_data = false;
        try {
            Cursor nameCursor = cr.query(Data.CONTENT_URI,

                    new String[] {

                            Data.MIMETYPE,

                            Data.CONTACT_ID,

                            Data.DATA1, Data.DATA2 },

                    Data.CONTACT_ID + " = ? AND ( "
                            + Data.MIMETYPE + " = '" + Phone.CONTENT_ITEM_TYPE
                            + "' OR " + Data.MIMETYPE + " = '"
                            + Email.CONTENT_ITEM_TYPE + "' OR "
                            + Data.MIMETYPE + " ='"
                            + StructuredName.CONTENT_ITEM_TYPE + "' )",

                    new String[] { id }, null);
            String name = "";
            while (nameCursor.moveToNext()) {

                String mime = nameCursor.getString(nameCursor.getColumnIndex(Data.MIMETYPE));

                String data1 = nameCursor.getString(nameCursor
                        .getColumnIndex(Data.DATA1));
                String data2 = nameCursor.getString(nameCursor
                        .getColumnIndex(Data.DATA2));
                String id1 = nameCursor.getString(nameCursor.getColumnIndex(Data.CONTACT_ID));

                if(mime.compareToIgnoreCase(StructuredName.CONTENT_ITEM_TYPE)==0){
                    name=data1;
                }

                if (mime.compareToIgnoreCase(Phone.CONTENT_ITEM_TYPE) == 0) {
                    if ((data2.compareToIgnoreCase(String.valueOf(Phone.TYPE_WORK))) == 0 ||
                            (data2.compareToIgnoreCase(String.valueOf(Phone.TYPE_WORK_MOBILE))) == 0) {
                        FullName += mime + ", data=" + data1 + ",";
                        phone_data = true;
                        phone = data1;
                        phone_id = id1;
                        p_data2 = data2;
                    }
                }

                if (mime.compareToIgnoreCase(Email.CONTENT_ITEM_TYPE) == 0) {
                    if ((data2.compareToIgnoreCase(String.valueOf(Email.TYPE_WORK))) == 0) {
                        FullName += mime + ", data=" + data1 + ",";
                        email_data = true;
                        email = data1;
                        email_id = id1;
                        e_data2 = data2;
                    }
                }


            }

            // Same choice as the personal loader: a phone wins over an email, and the display name
            // wins as the label.
            if (phone_data == true) {
                if(name.length()>0){
                    Show_Business_Contact.ais.add(name);
                }
                else{
                    Show_Business_Contact.ais.add(phone);
                }
                Show_Business_Contact.bis.add(null);
                Show_Business_Contact.id_list.add(phone_id); // This id is used to set/unset the checked status
                Show_Business_Contact.checked_items.add(true);
                Show_Business_Contact.nos.add(phone);
                count_b++;
            }
            else if(email_data ==true){
                if(name.length()>0){
                    Show_Business_Contact.ais.add(name);
                }
                else{
                    Show_Business_Contact.ais.add(email);
                }
                Show_Business_Contact.bis.add(null);
                Show_Business_Contact.id_list.add(email_id); // This id is used to set/unset the checked status
                Show_Business_Contact.checked_items.add(true);
                Show_Business_Contact.nos.add(email);
                count_b++;
            }
            FullName +="=" + nameCursor.getCount();

            nameCursor.close();

        } catch (Exception e) {
        }
        return FullName ;
    }
    /**
     * Incremented on background threads by the loaders and read by onPostExecute on the main
     * thread after each task.
     */
    int count_p=0,count_b=0;
    /**
     * Counts finished loader tasks; at 2 both lists are full and calculate_selected runs.
     */
    int tasks_done=0;

    // Loads personal (type 1) or business (type 2) contacts in the background
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
        /**
         * Each task shows its own dialog, so two are open while both load.
         */
        ProgressDialog prg;
        int m_type=1;
        /**
         * 1 selects the personal loader; any other value selects the business loader.
         */
        DownloadFilesTask(int m_typ){
            m_type=m_typ;
        }
        protected void onPreExecute() {
            prg=ProgressDialog.show(contacts_accuracy_verification_3.this, null, "Loading...");
        }
        /**
         * Loads each id in turn and catches per id, so one failing contact does not stop the rest.
         * The returned size stays 0.
         */
        protected Long doInBackground(String...p) {

            long totalSize = 0;
            try {
                for(int i=0;i<p.length;i++){
                    try {
                        if(m_type==1) {
                            getPersonalNames(cr,p[i].trim());
                        }
                        else{
                            getBusinessNames(cr,p[i].trim());
                        }
                    }
                    catch(Exception e){}
                }
            }
            catch(Exception e){}
            return totalSize;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * Runs on the main thread. It hides this task's dialog and counts the task, and only after
         * the second task ends does it compute the selected lists, since either task may finish
         * first. It then writes this task's count into the matching label.
         */
        protected void onPostExecute(Long result) {
            prg.hide();
            tasks_done++;
            if(tasks_done==2) {
                calculate_selected();
            }
            if(m_type==1) {
                textView4.setText(contacts_accuracy_verification_3.this.getResources().getString(R.string.personal_info)+" "+count_p+" contacts");
            }
            else{
                textView5.setText(contacts_accuracy_verification_3.this.getResources().getString(R.string.business_info)+" "+count_b+" contacts");
            }

        }
    }
}
