/*
 * Describes one stack frame as a file path, a function name and a line number. It can be
 * serialized through Gson using the annotated field names, or into an org.json JSONObject by
 * toJSONObject(), and both use the same three keys.
 */
package com.library.zomato.jumbo2.tables

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONObject

class StackTrace @JvmOverloads constructor(
    @field:Expose
    @field:SerializedName("file_path")
    val filePath: String = "",
    @field:Expose
    @field:SerializedName("function_name")
    val functionName: String = "",
    @field:Expose
    @field:SerializedName("line_number")
    val lineNumber: Int = 0
) : Serializable {
    /**
     * Generates JSONObject from this stacktrace object.
     *
     * @return new JSONObject generated from this stacktrace.
     */
    fun toJSONObject(): JSONObject {
        val stackTraceJSONObject = JSONObject()
        stackTraceJSONObject.put("file_path", filePath)
        stackTraceJSONObject.put("function_name", functionName)
        stackTraceJSONObject.put("line_number", lineNumber)
        return stackTraceJSONObject
    }

}
