/*
 * Shows a list of personal contacts held in five static parallel lists. The user can tick rows,
 * move a single contact to the business contact lists, and hand the ticked numbers back through
 * static fields of contacts_accuracy_verification_3. onCreate builds the list only when big_data
 * is non-empty, then starts a background task that loads each contact's photo by id and redraws
 * the list as each one arrives. The adapter, the select-all toggle, the move dialog and go_next
 * all read and write the same static lists by row index, so those lists must stay the same length
 * and in the same order.
 */
package com.selririo.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;

public class Show_Personal_Contact extends Activity {

    ListView lst_v;
    /**
     * Index i in ais, bis, id_list, checked_items and nos describes one contact: its name, photo,
     * contact id, ticked state and number. Every add or remove must touch all five at the same
     * index, or rows will pair the wrong data. Being static, the lists outlive the activity and
     * are shared with other classes.
     */
    public static ArrayList<String> ais = new ArrayList<>();
    public static ArrayList<Bitmap> bis = new ArrayList<>();
    public static ArrayList<String> id_list = new ArrayList<>();
    public static ArrayList<Boolean> checked_items = new ArrayList<>();
    public static ArrayList<String> nos = new ArrayList<>();
    ContactAdapter cdt;
    ContentResolver cr = null;
    /**
     * When this is 1, onCreate sets select_all to false and shows the unselect label;
     * checked_items itself is not changed there.
     */
    public static int m_type = 1;

    public static String header = "";
    /**
     * When big_data is null or empty, onCreate shows "No Records" and closes the screen without
     * building the list.
     */
    public static String big_data = "";

    Dialog changeContactDialog;
    TextView txt_select;
    ImageView img2;
    /**
     * True means the next tap on the toggle ticks every row; false means it clears them. The label
     * shows the action the next tap will take.
     */
    boolean select_all = true;
    LinearLayout lin_2;

    /**
     * Returns the contact's photo decoded from the contacts provider. It returns null when the
     * contact has no photo or any exception occurs, and the adapter shows the blank picture for
     * null.
     */
    public static Bitmap loadContactPhoto(ContentResolver cr, long id) {
        Bitmap photo = null;
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);

            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
            if (input != null) {
                photo = BitmapFactory.decodeStream(input);
            }
        } catch (Exception ex) {

        }
        return photo;
    }

    public void show_quick_actions(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.show_checked_contact);

        txt_select = (TextView) findViewById(R.id.textView4);

        if (m_type == 1) {
            select_all = false;
            txt_select.setText(getResources().getString(R.string.unselect_all));
        }

        img2 = (ImageView) findViewById(R.id.imageView2);
        lin_2 = (LinearLayout) findViewById(R.id.lin_2);
        // The image and the layout around it run the same toggle. Each flips select_all, relabels,
        // rewrites checked_items for rows 0 to ais.size()-1, then redraws the list. Example: with
        // three rows and select_all true, a tap sets all three entries to true and shows unselect
        // all.
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (select_all == true) {
                    select_all = false;
                    txt_select.setText(getResources().getString(R.string.unselect_all));
                    for (int i = 0; i < ais.size(); i++) {
                        checked_items.set(i, true);
                    }
                } else {
                    select_all = true;
                    txt_select.setText(getResources().getString(R.string.select_all));
                    for (int i = 0; i < ais.size(); i++) {
                        checked_items.set(i, false);
                    }
                }

                cdt.notifyDataSetChanged();
            }
        });
        lin_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (select_all == true) {
                    select_all = false;
                    txt_select.setText(getResources().getString(R.string.unselect_all));
                    for (int i = 0; i < ais.size(); i++) {
                        checked_items.set(i, true);
                    }
                } else {
                    select_all = true;
                    txt_select.setText(getResources().getString(R.string.select_all));
                    for (int i = 0; i < ais.size(); i++) {
                        checked_items.set(i, false);
                    }
                }
                cdt.notifyDataSetChanged();

            }
        });

        lst_v = (ListView) findViewById(R.id.listView1);

        // The footer takes one list position past the last contact, which the item click handler
        // filters out.
        View FooterView = getLayoutInflater().inflate(R.layout.bottom_list_view, null);
        lst_v.addFooterView(FooterView);

        TextView txt = (TextView) findViewById(R.id.connection_request_header);
        txt.setText(header);

        if (big_data != null && big_data.length() > 0) {
            cr = getContentResolver();
            // The adapter reads the static lists directly, so no data is passed in. The photo task
            // starts after setAdapter, so its progress updates find an adapter to refresh.
            cdt = new ContactAdapter(Show_Personal_Contact.this);
            sort_personal_array();
            lst_v.setAdapter(cdt);
            PhotoTask photo_task = new PhotoTask();
            photo_task.execute();

            lst_v.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Position ais.size() is the footer row added above, so clicking it opens no
                    // dialog.
                    if (arg2 >= ais.size())
                        return;
                    show_personal_dialog(arg2);
                }
            });

        } else {
            Toast.makeText(this, "No Records", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void sort_personal_array() {
    }

    public void go_back(View v) {
        finish();
    }

    /**
     * Rebuilds personal_selected_numbers from scratch using the trimmed number of each ticked row.
     * Example: ticks [true, false, true] over numbers "101 ", "102", "103" give ["101", "103"].
     * personal_contact_array is replaced only when at least one row is ticked; with nothing ticked
     * it keeps its earlier value.
     */
    public void go_next(View v) {
        contacts_accuracy_verification_3.personal_selected_numbers.clear();
        for (int i = 0; i < ais.size(); i++) {
            if (Boolean.valueOf(checked_items.get(i).toString())) {
                contacts_accuracy_verification_3.personal_selected_numbers.add("" + nos.get(i).toString().trim());
            }
        }

        if (contacts_accuracy_verification_3.personal_selected_numbers.size() > 0) {
            contacts_accuracy_verification_3.personal_contact_array = convertArrayListToString(contacts_accuracy_verification_3.personal_selected_numbers);
        }
        finish();
    }

    /**
     * Copies the list into a new array of the same size, in order; an empty list gives an empty
     * array.
     */
    private String[] convertArrayListToString(ArrayList<String> arr_list) {
        String str[] = new String[arr_list.size()];
        for (int i = 0; i < arr_list.size(); i++) {
            str[i] = arr_list.get(i);
        }
        return str;
    }

    /**
     * Opens a dialog showing the name and number at position, with a button that moves that
     * contact to the business lists. The position is captured when the dialog opens, so the lists
     * must not change while it is showing.
     */
    private void show_personal_dialog(final int position) {
        changeContactDialog = new Dialog(Show_Personal_Contact.this);
        changeContactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changeContactDialog.setContentView(R.layout.change_contact_type);

        TextView display_name = (TextView) changeContactDialog.findViewById(R.id.display_name);
        TextView display_number = (TextView) changeContactDialog.findViewById(R.id.display_number);
        Button change_button = (Button) changeContactDialog.findViewById(R.id.change_btn);
        display_name.setText(ais.get(position).toString());
        display_number.setText(Show_Personal_Contact.nos.get(position).toString());

        Button cancel_button = (Button) changeContactDialog.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeContactDialog.cancel();
            }
        });
        cancel_button.setText(getResources().getString(R.string.cancel_button));
        change_button.setText(getResources().getString(R.string.business));
        change_button.setBackgroundResource(R.drawable.business_connector_selector);
        change_button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeContactDialog.cancel();

                // Move the contact to the business list
                String adds_tmp = Show_Personal_Contact.ais.get(position).toString();
                Bitmap adds_bmp = Show_Personal_Contact.bis.get(position);
                String add_ts = Show_Personal_Contact.id_list.get(position).toString();
                Boolean add_chks = Boolean.valueOf(Show_Personal_Contact.checked_items.get(position).toString());
                String pnos = Show_Personal_Contact.nos.get(position).toString();

                // Appending to the end of each business list keeps those five lists aligned with
                // one another.
                Show_Business_Contact.ais.add(adds_tmp);
                Show_Business_Contact.bis.add(adds_bmp);
                Show_Business_Contact.id_list.add(add_ts);
                Show_Business_Contact.checked_items.add(add_chks);
                Show_Business_Contact.nos.add(pnos);

                // Removing at the same index from all five lists keeps them aligned. This runs
                // only after every value has been read above, because each remove shifts later
                // entries down one place.
                Show_Personal_Contact.ais.remove(position);
                Show_Personal_Contact.bis.remove(position);
                Show_Personal_Contact.id_list.remove(position);
                Show_Personal_Contact.checked_items.remove(position);
                Show_Personal_Contact.nos.remove(position);
                sort_personal_array();
                cdt.notifyDataSetChanged();
            }
        });

        changeContactDialog.setCancelable(true);
        changeContactDialog.show();

    }

    private class ContactAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ContactAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The row count is the contact count; the footer is added by the ListView and is not
         * counted here.
         */
        public int getCount() {
            return ais.size();
        }

        /**
         * Both methods return the position itself, because rows are looked up in the static lists
         * by index.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Row views are recycled. A new view is inflated, and its children are cached in a
            // ViewHolder, only when none is offered; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.contact_ac_rec, null);
                holder = new ViewHolder();

                holder.text = (TextView) convertView
                        .findViewById(R.id.textView1);

                holder.profile_pic = (ImageView) convertView
                        .findViewById(R.id.imageView1);

                holder.chks = (CheckBox) convertView.findViewById(R.id.checkBox4);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(ais.get(position));

            if (bis.get(position) != null) {
                holder.profile_pic.setImageBitmap(bis.get(position));
            } else {
                holder.profile_pic.setImageResource(R.drawable.blank_profile_pic);
            }
            if (holder.chks != null) {
                // The position goes in the checkbox tag, and the listener is attached again on
                // every bind. A recycled checkbox may now show a different row, so the click
                // handler reads the tag to write to the row currently shown.
                holder.chks.setTag(Integer.valueOf(position));
                holder.chks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean checked = ((CheckBox) v).isChecked();
                        int positionChecked = (Integer) v.getTag();
                        if (checked) {
                            Show_Personal_Contact.checked_items.set(positionChecked, true);
                        } else {
                            Show_Personal_Contact.checked_items.set(positionChecked, false);
                        }

                    }
                });
            }
            // The checked state is restored from checked_items on every bind, since a recycled
            // checkbox keeps the state of the row it showed before.
            if (Boolean.valueOf(checked_items.get(position).toString())) {
                holder.chks.setChecked(true);
            } else {
                holder.chks.setChecked(false);
            }

            return convertView;
        }

        class ViewHolder {

            CheckBox chks;
            TextView text;
            ImageView profile_pic;
        }
    }

    // Loads contact photos in the background and refreshes the list as each one arrives
    private class PhotoTask extends AsyncTask<Void, Integer, Long> {

        protected void onPreExecute() {

        }

        /**
         * Walks id_list in order, loads each photo with loadContactPhoto and stores it in bis at
         * the same index. For that, bis must already hold one entry per id. The inner catch skips
         * only a row whose id cannot be parsed as a long; the other rows still load.
         */
        protected Long doInBackground(Void... p) {
            long totalSize = 0;
            try {
                for (int i = 0; i < id_list.size(); i++) {
                    try {
                        Bitmap bt = loadContactPhoto(cr, Long.parseLong(id_list.get(i).toString().trim()));
                        bis.set(i, bt);
                        // publishProgress makes onProgressUpdate run on the UI thread once for
                        // each stored photo, so each new photo appears as it arrives.
                        publishProgress(1);
                    } catch (Exception ex) {

                    }
                }
            } catch (Exception ex) {

            }
            return totalSize;
        }

        /**
         * This runs on the UI thread, so the adapter may be notified here; the progress value is
         * not read.
         */
        protected void onProgressUpdate(Integer... progress) {

            cdt.notifyDataSetChanged();
        }

        protected void onPostExecute(Long result) {

        }
    }

}
