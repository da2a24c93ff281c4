/*
 * Gson type token describing List<String> for deserializing JSON string arrays.
 */
package com.gartetro.notes.managers;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CustomSheetManagerStringListToken2 extends TypeToken<List<String>> {}
