package com.teltetia.util

import android.content.Context
import android.os.Environment
import android.widget.Toast
import com.teltetia.R
import java.io.File

/**
 * Writes CSV text, as the server sends it, to name.csv in the app's Documents folder on external
 * storage, replacing an earlier file of that name.
 */
class CsvWriter {

    fun create_CSV_File(context: Context, name: String, data: String) {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: context.filesDir
        val file = File(dir, "$name.csv")
        file.writeText(data, Charsets.UTF_8)
        Toast.makeText(context, context.getString(R.string.document_download_success), Toast.LENGTH_LONG).show()
    }
}
