/*
 * Type token letting Gson deserialize JSON into a List<Integer>.
 */
package com.gartetro.notes.databases;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SharedPrefIntegerListToken extends TypeToken<List<Integer>> {
}
