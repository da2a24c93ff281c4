/*
 * Lists saved sheets, with each row showing the name, a type label and a relative time made from
 * sheetDate, which holds epoch milliseconds as a string. A time from today shows as clock time,
 * one from the previous day as "Yesterday", and an older one as a date. The row card opens the
 * sheet through OpenSheetListener and the copy icon starts a copy through ShowSheetListener. Both
 * listeners get this adapter and the position, and read sheets, listener and context from it.
 */
package app.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.notes.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.callbacks.SpreadsheetListener;
import model.Spreadsheet;

public final class SpreadsheetAdapter extends RecyclerView.Adapter {
    public List<Spreadsheet> sheets;
    /**
     * ShowSheetListener casts this to MainActivity.
     */
    public SpreadsheetListener listener;
    public Context context;

    public SpreadsheetAdapter(Context context, List<Spreadsheet> sheets, SpreadsheetListener listener) {
        this.context = context;
        this.sheets = sheets;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return sheets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SpreadsheetViewHolder spreadsheetViewHolder = (SpreadsheetViewHolder) holder;
        Spreadsheet sheet = this.sheets.get(position);
        spreadsheetViewHolder.nameText.setText(sheet.sheetName);
        // Long.parseLong throws NumberFormatException if sheetDate is not a plain integer string,
        // for example if it is empty.
        String timeString = sheet.sheetDate;
        Locale locale = this.context.getResources().getConfiguration().locale;
        Calendar sheetDate = Calendar.getInstance(locale);
        sheetDate.setTimeInMillis(Long.parseLong(timeString));
        Calendar currentDate = Calendar.getInstance(locale);
        // Measured to the end of the current hour, so more than 24 + currentHour whole hours
        // means the sheet is from before yesterday's midnight, whatever the minutes now.
        currentDate.set(Calendar.MINUTE, 59);
        currentDate.set(Calendar.SECOND, 59);
        currentDate.set(Calendar.MILLISECOND, 999);
        // Integer division truncates. At 10:20 the end point is 10:59:59.999. A sheet from
        // yesterday at 09:30 gives 25 hours, not above 24+10=34, so it shows "Yesterday". One from
        // two days ago at 23:00 gives 35, above 34, so it shows a date.
        long diffHours = (currentDate.getTimeInMillis() - sheetDate.getTimeInMillis()) / DateUtils.HOUR_IN_MILLIS;
        // 11 is Calendar.HOUR_OF_DAY, which runs from 0 to 23.
        int currentHour = currentDate.get(11);
        String dateText;
        // The same day, month and year means today, shown as 12-hour time with AM/PM, such as
        // "03:07 PM".
        if (sheetDate.get(Calendar.DATE) == currentDate.get(Calendar.DATE) && sheetDate.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH) && sheetDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            dateText = new SimpleDateFormat("hh:mm aa").format(new Date(Long.parseLong(timeString)));
        } else if (diffHours > 24 + currentHour) {
            // Older than the start of the previous day
            dateText = new SimpleDateFormat("dd MMM yyyy").format(new Date(Long.parseLong(timeString)));
        } else {
            dateText = "Yesterday";
        }
        spreadsheetViewHolder.timeText.setText(dateText);
        // Any type other than "sheet_calendar" gets the timetable label.
        if (sheet.sheetType.equals("sheet_calendar")) {
            spreadsheetViewHolder.typeText.setText(this.context.getResources().getString(R.string.calendar));
        } else {
            spreadsheetViewHolder.typeText.setText(this.context.getResources().getString(R.string.timetable));
        }
        spreadsheetViewHolder.card.setOnClickListener(new OpenSheetListener(SpreadsheetAdapter.this, sheet, position));
        spreadsheetViewHolder.copyButton.setOnClickListener(new ShowSheetListener(SpreadsheetAdapter.this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View spreadsheetRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_spreadsheet, parent, false);
        SpreadsheetViewHolder spreadsheetViewHolder = new SpreadsheetViewHolder(spreadsheetRow);
        return spreadsheetViewHolder;
    }

    public final class SpreadsheetViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView nameText;
        public AppCompatTextView timeText;
        public CardView card;
        public ImageView copyButton;
        public AppCompatTextView typeText;

        public SpreadsheetViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            timeText = itemView.findViewById(R.id.text_time);
            card = itemView.findViewById(R.id.card_spreadsheet);
            ImageView typeImage = itemView.findViewById(R.id.image_type);
            typeText = itemView.findViewById(R.id.text_type);
            copyButton = itemView.findViewById(R.id.image_copy);
        }
    }
}
