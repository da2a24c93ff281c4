/*
 * Carries the generic List<String> type so Gson can rebuild string lists.
 */
package com.gartetro.notes.managers;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CustomSheetManagerStringListToken3 extends TypeToken<List<String>> {}
