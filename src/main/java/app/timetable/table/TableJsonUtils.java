/*
 * Static helpers around the JSON strings a table keeps for its columns and cells. Columns move
 * between JSONArray form (col_idtext, col_name, col_data, col_type) and ColumnInfo through
 * columnsToJson and parseColumns. The create methods build starter column arrays whose first entry
 * is a RowId column of type Id. A cell is a JSON object with data, color, note, text_color and
 * text_size; buildCellJson writes it and the get methods read it, falling back to a default when
 * isValidJson rejects the string. Other helpers carry colors and text sizes to and from Apache POI
 * cells, format times by the device's 12/24-hour setting, build preference keys and ids, and
 * highlight the current size in a popup menu.
 */
package app.timetable.table;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;

import com.gartetro.notes.R;
import com.gartetro.notes.databases.SettingsDatabase;

import model.ColumnInfo;
import model.TableCell;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ExtendedColor;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for building and reading the JSON data of table columns and cells.
 */
public final class TableJsonUtils {

    /**
     * Builds a List<TableCell> either by creating a fresh list or by updating an existing one.
     */
    public static List<TableCell> buildCells(String col_name, String col_data, String col_data2, String col_data3, String col_data4, String col_data5,String col_data6, List<ColumnInfo> colData, List<TableCell> cells, boolean update) {
        // With update false, a new cell is made for each column, copying its type and idText.
        // Index 0 (RowId in the columns the create methods build) gets "", and indices 1 to 7 take
        // col_name through col_data6, so a column past index 7 gets no value here. With the eight
        // columns createWeekHeader builds, col_name lands under Monday and col_data6 under Sunday.
        if (!update) {
            // Create a new list of cells based on the provided column data
            List<TableCell> newCells = new ArrayList<>();
            for (int i = 0; i < colData.size(); i++) {
                ColumnInfo col = colData.get(i);
                TableCell cell = new TableCell();

                cell.type = col.type;
                cell.idText = col.idText;

                if (i == 0) {
                    cell.value="";
                }else if (i == 1) {
                    cell.value = col_name;
                } else if (i == 2) {
                    cell.value = col_data;
                } else if (i == 3) {
                    cell.value = col_data2;
                } else if (i == 4) {
                    cell.value = col_data3;
                } else if (i == 5) {
                    cell.value = col_data4;
                } else if (i == 6) {
                    cell.value = col_data5;
                } else if (i == 7) {
                    cell.value = col_data6;
                }

                newCells.add(cell);
            }

            return newCells;
        } else {
            // Update the existing cells with the provided values
            for (int i = 0; i < colData.size(); i++) {
                ColumnInfo col = colData.get(i);
                cells.get(i).idText = col.idText;

                if (i == 1) {
                    cells.get(i).value = col_name;
                } else if (i == 2) {
                    cells.get(i).value = col_data;
                } else if (i == 3) {
                    cells.get(i).value = col_data2;
                } else if (i == 4) {
                    cells.get(i).value = col_data3;
                } else if (i == 5) {
                    cells.get(i).value = col_data4;
                } else if (i == 6) {
                    cells.get(i).value = col_data5;
                } else if (i == 7) {
                    cells.get(i).value = col_data6;
                }
            }

            return cells;
        }
    }


    public static String cellToJson(Cell cell) {
        // Because of the cast, only XSSF (.xlsx) cells are accepted. The cell must hold text,
        // since POI's getStringCellValue throws IllegalStateException for a numeric cell.
        XSSFCellStyle xcel = (XSSFCellStyle) cell.getCellStyle();
        ExtendedColor exd = xcel.getFillForegroundColorColor();
        String cell_color = "";
        String cell_vldn_text = cell.getStringCellValue();

        if (exd != null) {
            // The fill color, with its tint applied, becomes #RRGGBB, so bytes 255, 128 and 0 give
            // "#FF8000". The & 0xFF turns each signed byte into a value from 0 to 255.
            byte[] rgb = exd.getRGBWithTint();
            if (rgb != null && rgb.length >= 3) {
                int red = (rgb[0] & 0xFF);
                int green = (rgb[1] & 0xFF);
                int blue = (rgb[2] & 0xFF);

                cell_color = String.format("#%02X%02X%02X", red, green, blue);
            }
            // #eaeaea counts as no fill and becomes "", the same value getBackgroundColor returns
            // for a cell without a color.
            if (cell_color.equalsIgnoreCase("#eaeaea"))
                cell_color = "";

        }


        // The export writes text_size - 3 as points (getFontSize), so 11pt reads back as 14.
        int font_size = xcel.getFont().getFontHeightInPoints() + 3;
        // The note and the text color are written as "", so neither is carried over from the
        // sheet.
        String json = buildCellJson(font_size, cell_vldn_text, cell_color, "", "");

        return json;

    }

    /**
     * Builds a List<TableCell> either by creating a fresh list or by updating an existing one.
     * This extended version fills up to 9 cells (col_name..col_data7).
     */
    public static List<TableCell> buildCells(String col_name, String col_data, String col_data2, String col_data3, String col_data4, String col_data5,String col_data6, String col_data7, List<ColumnInfo> colData, List<TableCell> cells, boolean update) {
        // This overload uses the same mapping with one more slot, index 8 for col_data7. With the
        // nine columns createWeekHeaderWithBlank builds, col_name fills the blank column at index
        // 1, and col_data through col_data7 fill Monday to Sunday.
        if (!update) {
            List<TableCell> newCells = new ArrayList<>();
            for (int i = 0; i < colData.size(); i++) {
                ColumnInfo col = colData.get(i);
                TableCell cell = new TableCell();

                cell.type = col.type;
                cell.idText = col.idText;

                if (i == 0) {
                    cell.value = "";
                } else if (i == 1) {
                    cell.value = col_name;
                } else if (i == 2) {
                    cell.value = col_data;
                } else if (i == 3) {
                    cell.value = col_data2;
                } else if (i == 4) {
                    cell.value = col_data3;
                } else if (i == 5) {
                    cell.value = col_data4;
                } else if (i == 6) {
                    cell.value = col_data5;
                } else if (i == 7) {
                    cell.value = col_data6;
                } else if (i == 8) {
                    cell.value = col_data7;
                }

                newCells.add(cell);
            }

            return newCells;
        } else {
            // As in the other overload, update mode leaves each type and index 0 untouched and
            // relies on cells being at least as long as colData.
            for (int i = 0; i < colData.size(); i++) {
                ColumnInfo col = colData.get(i);
                cells.get(i).idText = col.idText;

                if (i == 1) {
                    cells.get(i).value = col_name;
                } else if (i == 2) {
                    cells.get(i).value = col_data;
                } else if (i == 3) {
                    cells.get(i).value = col_data2;
                } else if (i == 4) {
                    cells.get(i).value = col_data3;
                } else if (i == 5) {
                    cells.get(i).value = col_data4;
                } else if (i == 6) {
                    cells.get(i).value = col_data5;
                } else if (i == 7) {
                    cells.get(i).value = col_data6;
                } else if (i == 8) {
                    cells.get(i).value = col_data7;
                }
            }

            return cells;
        }
    }


    /**
     * One preference key per sheet id, built by SettingsDatabase.
     */
    public static String modeKey(int sheetId) {
        return SettingsDatabase.buildKey("layout_mode", sheetId);
    }

    /**
     * Follows the same scheme as modeKey, under the "table_size" name.
     */
    public static String sizeKey(int sheetId) {
        return SettingsDatabase.buildKey("table_size", sheetId);
    }

    /**
     * Turns a "#RRGGBB" or "RRGGBB" string into an XSSFColor. "#FF8000" parses to 0xFF8000, and
     * each byte cast keeps the low eight bits of its shift, giving FF, 80 and 00. A string that is
     * not hex, including the "" used elsewhere for no color, throws NumberFormatException.
     */
    public static XSSFColor toXssfColor(String hex) {
        // Remove '#' if it exists
        String cleanHex = hex.startsWith("#") ? hex.substring(1) : hex;

        // Parse integer RGB
        int rgb = Integer.parseInt(cleanHex, 16);

        // Create XSSFColor from the red, green and blue bytes
        XSSFColor xssf = new XSSFColor(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb}, null);
        xssf.getIndex();

        return xssf;
    }

    /**
     * Serializes each ColumnInfo in columns. For the one at index, col_name is replaced by a cell
     * JSON string built from sizeDialog, col_data, col_color and col_text_color with an empty
     * note, and col_data is blanked. An index outside the list changes nothing. Any exception,
     * such as an element that is not a ColumnInfo, stops the loop and returns the columns already
     * added.
     */
    public static JSONArray columnsToJson(List columns, int index, String col_data, String col_color, String col_text_color, int sizeDialog) {
        JSONArray result = new JSONArray();

        try {
            for (int i = 0; i < columns.size(); i++) {
                ColumnInfo column = (ColumnInfo) columns.get(i);

                JSONObject json = new JSONObject();
                json.put("col_name", column.name);
                json.put("col_data", column.data);
                json.put("col_idtext", column.idText);
                json.put("col_type", column.type);

                if (i == index) {
                    json.put("col_name", TableJsonUtils.buildCellJson(sizeDialog, col_data, col_color, "", col_text_color));
                    json.put("col_data", ""); // blank for updated column
                }

                result.put(json);
            }
        } catch (Exception ignored) {}

        return result;
    }

    /**
     * This is the reverse of columnsToJson. idText is set only when col_idtext is present and
     * non-empty; otherwise the ColumnInfo keeps its own default. A missing col_name, col_type or
     * col_data makes getString throw, and the list read so far is returned.
     */
    public static ArrayList parseColumns(JSONArray data) {
        ArrayList columns = new ArrayList();
        try {
            for (int i = 0; i < data.length(); ++i) {
                JSONObject c = data.getJSONObject(i);

                ColumnInfo col = new ColumnInfo();
                if (!c.optString("col_idtext").equals(""))
                    col.idText = c.getString("col_idtext");
                col.name = c.getString("col_name");
                col.type = c.getString("col_type");
                col.data = c.getString("col_data");
                columns.add(col);
            }
        } catch (Exception ignored) {
        }
        return columns;

    }

    public static String sanitizeFileName(String input) {
        // Replace spaces with underscores, and remove special chars.
        String noSpaces = input.replace(" ", "_");
        // Example: "Week plan 2.xlsx" becomes "Week_plan_2xlsx", so any file extension must be
        // added after sanitizing. Characters outside the class, such as / or _, are kept.
        String safe = noSpaces.replaceAll("[\\-\\+\\.\\*\\^\\<\\>:,]", "");
        return safe;
    }


    public static String randomId() {

        int len = 10;
        char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvxyz".toCharArray();
        char[] str = new char[len];

        for (int i = 0; i < len; i++) {
            // Math.random() is below 1, so the index stays below chars.length. Ids are not checked
            // against existing ones.
            str[i] = chars[(int) (Math.random() * chars.length)];
        }

        return new String(str);

    }

    /**
     * Builds eight columns: a RowId column of type Id carrying col_data, then seven Text columns
     * from Monday to Sunday, each titled with its abbreviated weekday name. This matches the eight
     * cells (indices 0 to 7) that the seven-value buildCells fills.
     */
    public static JSONArray createWeekHeader(String col_data) {

        JSONArray days_of_the_week = new JSONArray();
        try {

            // adding the RowId column
            JSONObject field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "RowId");
            field.put("col_data", col_data);
            field.put("col_type", "Id");
            days_of_the_week.put(field);

            // EEE uses the default locale, so titles follow the device language, for example "Mon"
            // in English. Setting DAY_OF_WEEK moves within the current week, and only the day name
            // is used.
            DateFormat formatter = new SimpleDateFormat("EEE");
            Calendar calendar = Calendar.getInstance();

            JSONObject monday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            monday.put("col_idtext", randomId());
            monday.put("col_name", formatter.format(calendar.getTime()));
            monday.put("col_data", "");
            monday.put("col_type", "Text");
            days_of_the_week.put(monday);

            JSONObject tuesday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
            tuesday.put("col_idtext", randomId());
            tuesday.put("col_name", formatter.format(calendar.getTime()));
            tuesday.put("col_data", "");
            tuesday.put("col_type", "Text");
            days_of_the_week.put(tuesday);

            JSONObject wednesday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
            wednesday.put("col_idtext", randomId());
            wednesday.put("col_name", formatter.format(calendar.getTime()));
            wednesday.put("col_data", "");
            wednesday.put("col_type", "Text");
            days_of_the_week.put(wednesday);

            JSONObject thursday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
            thursday.put("col_idtext", randomId());
            thursday.put("col_name", formatter.format(calendar.getTime()));
            thursday.put("col_data", "");
            thursday.put("col_type", "Text");
            days_of_the_week.put(thursday);

            JSONObject friday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
            friday.put("col_idtext", randomId());
            friday.put("col_name", formatter.format(calendar.getTime()));
            friday.put("col_data", "");
            friday.put("col_type", "Text");
            days_of_the_week.put(friday);

            JSONObject saturday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            saturday.put("col_idtext", randomId());
            saturday.put("col_name", formatter.format(calendar.getTime()));
            saturday.put("col_data", "");
            saturday.put("col_type", "Text");
            days_of_the_week.put(saturday);

            JSONObject sunday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            sunday.put("col_idtext", randomId());
            sunday.put("col_name", formatter.format(calendar.getTime()));
            sunday.put("col_data", "");
            sunday.put("col_type", "Text");
            days_of_the_week.put(sunday);


        } catch (Exception ignored) {
        }

        // If a put throws, the array comes back with only the columns added before the failure.
        return days_of_the_week;
    }


    /***
     * A cell is stored as a json object with the data, color and note, for example
     * "{\"data\":\"This is data1\",\"color\":\"#eaeaea\",\"note\":\"this is a nothe cell\"}";
     */
    public static String getBackgroundColor(String R_json) {
        // A string that is not a JSON object, and an object without a color key, both give "":
        // getString throws JSONException for the missing key, and the catch keeps the default.
        String cell_color = "";
        try {
            if (isValidJson(R_json)) {
                JSONObject cell = new JSONObject(R_json);
                cell_color = cell.getString("color");
            }
        } catch (JSONException e) {
        }
        return cell_color;

    }

    public static String getNote(String R_json) {
        // Falls back the same way as getBackgroundColor, giving "" when there is no note key.
        String note_color = "";
        try {
            if (isValidJson(R_json)) {
                JSONObject cell = new JSONObject(R_json);
                note_color = cell.getString("note");
            }
        } catch (JSONException e) {
        }
        return note_color;

    }

    public static int getTextSize(int size, String R_json) {

        try {
            if (isValidJson(R_json)) {
                JSONObject cell = new JSONObject(R_json);
                // size comes back unchanged only when R_json is not a JSON object. An object
                // without text_size yields optInt's 0, so getTextSize(14, "{}") returns 0.
                size = cell.optInt("text_size");
            }
        } catch (JSONException e) {
        }
        return size;

    }

    /** Returns the "data" value of a json cell, or the input itself when it is not json. */
    public static String getText(String R_json) {
        // Plain text passes through: getText("hello") returns "hello". A JSON object returns its
        // data value, and one without a data key returns "" from the catch.
        String data_color = R_json;
        try {
            if (isValidJson(R_json)) {
                JSONObject cell = new JSONObject(R_json);
                data_color = cell.getString("data");
            }
        } catch (JSONException e) {
            data_color = "";
        }
        return data_color;

    }

    /**
     * Produces the string the getters in this class read back. org.json drops a key whose value is
     * null, so a null col_data later reads back as "" through getText. Returns "" only if put
     * throws.
     */
    public static String buildCellJson(int txt_size, String col_data, String col_color, String col_note, String col_text) {

        String jsn_data = "";
        try {
            JSONObject cell = new JSONObject();
            cell.put("data", col_data);
            cell.put("color", col_color);
            cell.put("note", col_note);
            cell.put("text_color", col_text);
            // A txt_size of 0 is stored as 0. getFontSize and resolveTextSize read 0 back as 14,
            // while getTextSize returns it as 0.
            cell.put("text_size", txt_size);
            jsn_data = cell.toString();
        } catch (JSONException ignored) {
        }

        return jsn_data;
    }


    /**
     * Builds a RowId column plus eight blank Text columns, nine in all, which matches the nine
     * cells the 8-value buildCells fills (indices 0 to 8).
     */
    public static JSONArray createDefaultColumns() {

        // Columns are added one at a time; if a put throws, the columns added so far are returned.
        JSONArray fields = new JSONArray();
        try {


            JSONObject field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "RowId");
            field.put("col_data", "");
            field.put("col_type", "Id");
            fields.put(field);

            field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "");
            field.put("col_data", "");
            field.put("col_type", "Text");
            fields.put(field);

            field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "");
            field.put("col_data", "");
            field.put("col_type", "Text");
            fields.put(field);

            field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "");
            field.put("col_data", "");
            field.put("col_type", "Text");
            fields.put(field);

            field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "");
            field.put("col_data", "");
            field.put("col_type", "Text");
            fields.put(field);

            field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "");
            field.put("col_data", "");
            field.put("col_type", "Text");
            fields.put(field);

            field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "");
            field.put("col_data", "");
            field.put("col_type", "Text");
            fields.put(field);

            field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "");
            field.put("col_data", "");
            field.put("col_type", "Text");
            fields.put(field);

            field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "");
            field.put("col_data", "");
            field.put("col_type", "Text");
            fields.put(field);
        } catch (Exception ignored) {
        }
        return fields;
    }


    public static int getFontSize(String buj) {
        // Converts the stored text_size to spreadsheet points as text_size - 3, which inverts the
        // +3 in cellToJson. For example, 18 gives 15 and 10 gives 7. A string that is not JSON, or
        // a text_size that is 0 or missing, counts as 14 and gives 11.
        int txtsize = 14;
        try {
            if (isValidJson(buj)) {
                JSONObject cell = new JSONObject(buj);
                txtsize = cell.optInt("text_size");
                if (txtsize == 0)
                    txtsize = 14;
            }
        } catch (JSONException ignored) {
        }
        int size = 11;

        if (txtsize > 14) {
            size = size + (txtsize - 14);
        } else if (txtsize < 14) {
            size = size - (14 - txtsize);
        }


        return size;

    }

    /**
     * Formats a time range string based on the system's 12/24 hour setting.
     * Example output for 15:00 - 16:00 in 24h: "15:00 - 16:00"
     */
    public static String formatTimeRange(int hourOfDay, int minute, Context context) {
        SimpleDateFormat fmt12 = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat fmt24 = new SimpleDateFormat("HH:mm");

        // is24HourFormat reads the device's time setting and picks "HH:mm" or "hh:mm a". In
        // 12-hour mode with an English locale, 9:05 gives "09:05 AM".
        SimpleDateFormat mFmt = android.text.format.DateFormat.is24HourFormat(context) ? fmt24 : fmt12;

        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, hourOfDay);
        start.set(Calendar.MINUTE, minute);

        Calendar end = Calendar.getInstance();
        // The end is one hour later. Calendar is lenient by default, so hour 23 + 1 rolls over to
        // midnight: 23:15 gives "23:15 - 00:15" in 24-hour mode, or "11:15 PM - 12:15 AM" in
        // 12-hour mode.
        end.set(Calendar.HOUR_OF_DAY, hourOfDay + 1);
        end.set(Calendar.MINUTE, minute);

        return mFmt.format(start.getTime()) + " - " + mFmt.format(end.getTime());
    }

    /**
     * Formats a single time string based on the system's 12/24 hour setting.
     * Example output for 15:00 in 24h: "15:00"
     */
    public static String formatTime(int hourOfDay, int minute, Context context) {
        String time = "";
        try {
            SimpleDateFormat fmt12 = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat fmt24 = new SimpleDateFormat("HH:mm");
            SimpleDateFormat mFmt = android.text.format.DateFormat.is24HourFormat(context) ? fmt24 : fmt12;

            Calendar cal = Calendar.getInstance();
            // Out-of-range minutes roll over because Calendar is lenient, so minute 75 at hour 9
            // prints as 10:15.
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            time = mFmt.format(cal.getTime());
        } catch (Exception e) {
            // leave empty string on error
        }
        return time;
    }



    /**
     * On API 30 and later this is the Documents folder on the primary volume. Below that it is the
     * public Documents directory.
     */
    public static String getDocumentsPath(Context context) {
        String path = "";
        File documents;
        // Build.VERSION_CODES.R is API 30, the level where StorageVolume.getDirectory appeared.
        // Older versions use the deprecated Environment call instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            StorageVolume volume = sm.getPrimaryStorageVolume();
            documents = volume.getDirectory();
            path = new File(documents, Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } else {
            //noinspection deprecation
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        }
        return path;
    }

    /*** scales a base size according to the json text_size */
    public static int resolveTextSize(int baseSize, String buj) {
        // Shifts baseSize by text_size - 14, where 0, a missing key or input that is not JSON
        // counts as 14. With base 12, text_size 18 gives 16, text_size 10 gives 8, and plain text
        // leaves it at 12.
        int txt = 14;
        try {
            if (isValidJson(buj)) {
                JSONObject cell = new JSONObject(buj);
                txt = cell.optInt("text_size");
                if (txt == 0) txt = 14;
            }
        } catch (JSONException ignored) {
        }

        if (txt > 14) {
            baseSize = baseSize + (txt - 14);
        } else if (txt < 14) {
            baseSize = baseSize - (14 - txt);
        }

        return baseSize;
    }

    public static String getTextColor(String R_json) {
        // Returns "" for input that is not a JSON object or has no text_color key.
        String text_color = "";
        try {
            if (isValidJson(R_json)) {
                JSONObject cell = new JSONObject(R_json);
                text_color = cell.getString("text_color");
            }
        } catch (JSONException e) {
        }
        return text_color;
    }


    /**
     * Builds nine columns: RowId with empty col_data, one blank Text column, then Monday to
     * Sunday. This lines up with the nine cells the eight-value buildCells fills.
     */
    public static JSONArray createWeekHeaderWithBlank() {

        JSONArray days_of_the_week = new JSONArray();
        try {

            // adding the RowId column
            JSONObject field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "RowId");
            field.put("col_data", "");
            field.put("col_type", "Id");
            days_of_the_week.put(field);

            field = new JSONObject();
            field.put("col_idtext", randomId());
            field.put("col_name", "");
            field.put("col_data", "");
            field.put("col_type", "Text");
            days_of_the_week.put(field);

            DateFormat formatter = new SimpleDateFormat("EEE");
            Calendar calendar = Calendar.getInstance();

            JSONObject monday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            monday.put("col_idtext", randomId());
            monday.put("col_name", formatter.format(calendar.getTime()));
            monday.put("col_data", "");
            monday.put("col_type", "Text");
            days_of_the_week.put(monday);

            JSONObject tuesday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
            tuesday.put("col_idtext", randomId());
            tuesday.put("col_name", formatter.format(calendar.getTime()));
            tuesday.put("col_data", "");
            tuesday.put("col_type", "Text");
            days_of_the_week.put(tuesday);

            JSONObject wednesday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
            wednesday.put("col_idtext", randomId());
            wednesday.put("col_name", formatter.format(calendar.getTime()));
            wednesday.put("col_data", "");
            wednesday.put("col_type", "Text");
            days_of_the_week.put(wednesday);

            JSONObject thursday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
            thursday.put("col_idtext", randomId());
            thursday.put("col_name", formatter.format(calendar.getTime()));
            thursday.put("col_data", "");
            thursday.put("col_type", "Text");
            days_of_the_week.put(thursday);

            JSONObject friday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
            friday.put("col_idtext", randomId());
            friday.put("col_name", formatter.format(calendar.getTime()));
            friday.put("col_data", "");
            friday.put("col_type", "Text");
            days_of_the_week.put(friday);

            JSONObject saturday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            saturday.put("col_idtext", randomId());
            saturday.put("col_name", formatter.format(calendar.getTime()));
            saturday.put("col_data", "");
            saturday.put("col_type", "Text");
            days_of_the_week.put(saturday);

            JSONObject sunday = new JSONObject();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            sunday.put("col_idtext", randomId());
            sunday.put("col_name", formatter.format(calendar.getTime()));
            sunday.put("col_data", "");
            sunday.put("col_type", "Text");
            days_of_the_week.put(sunday);


        } catch (Exception ignored) {
        }

        return days_of_the_week;
    }


    public static boolean isValidJson(String strJson) {
        // Only a JSON object counts, so a JSON array such as "[1]" or plain text gives false. The
        // parsed object is thrown away, so each getter parses its input twice.
        boolean valid = false;
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            valid = true;

        } catch (final JSONException e) {
            valid = false;

        }
        return valid;
    }

    public static void checkTextSizeItem(Context context , PopupMenu H_PopupSize, int txtsize) {
        // 0 stands for the default size 14.
        if (txtsize == 0) txtsize = 14;


        final int textSize;
        // Sizes without a menu entry, such as 20 or 24, fall back to menu14.
        switch (txtsize) {
            case 10:
                textSize = R.id.menu10;
                break;
            case 12:
                textSize = R.id.menu12;
                break;
            case 14:
                textSize = R.id.menu14;
                break;
            case 16:
                textSize = R.id.menu16;
                break;
            case 18:
                textSize = R.id.menu18;
                break;

            case 22:
                textSize = R.id.menu22;
                break;
            case 26:
                textSize = R.id.menu26;
                break;
            case 30:
                textSize = R.id.menu30;
                break;
            default:
                textSize = R.id.menu14;
        }

        // findItem returns null when the menu lacks the id, so the popup must hold all eight size
        // ids. Only the matched item's title is tinted with colorAccent; no other item is reset
        // here.
        MenuItem item = H_PopupSize.getMenu().findItem(textSize);
        SpannableString s = new SpannableString(item.getTitle().toString());
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorAccent)), 0, s.length(), 0);
        item.setTitle(s);

    }





}
