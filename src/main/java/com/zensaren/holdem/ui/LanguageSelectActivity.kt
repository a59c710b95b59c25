/*
 * Shows a tappable list of languages and, on a tap, stores the code with a flag saying the user
 * chose it, then restarts the app at the next screen. Each row reads "Deutsch (German)" for a
 * (code, "German", "Deutsch") entry, or just the name when both names agree. The row position
 * indexes the same ENTRIES list the labels were built from, so a label and its code always match.
 */
package com.zensaren.holdem.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.dialogs.LanguageCatalog
import app.dialogs.PrefManager
import app.listeners.BaseActivity
import com.zensaren.holdem.R

/**
 * Lists the languages of LanguageCatalog; the chosen one is saved in lang_prefs (ContextUtils gives
 * it to every screen) and the app goes on to home or login, rebuilt in that language.
 */
class LanguageSelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_select)
        val entries = LanguageCatalog.ENTRIES
        val list = findViewById<ListView>(R.id.languageList)
        list.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            entries.map { (_, name, native) -> if (name == native) name else "$native ($name)" }
        )
        list.setOnItemClickListener { _, _, position, _ -> choose(entries[position].first) }
    }

    private fun choose(code: String) {
        getSharedPreferences("lang_prefs", MODE_PRIVATE).edit()
            .putString("language", code)
            .putBoolean("language_explicitly_chosen", true)
            .apply()
        val next = if (PrefManager(this).isLoggedIn) HomeActivity::class.java else LoginActivity::class.java
        // NEW_TASK with CLEAR_TASK drops every activity of the old task, so no screen built in the
        // earlier language stays on the back stack; finish() then ends this one too.
        startActivity(Intent(this, next).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
