/*
 * Shows and edits the signed-in user's profile by inflating a profile layout into the base
 * activity's content container and filling it from the name and mobile cached in PrefManager.
 * Saving a name writes it to the cache and the header first, then sends it to the server through
 * UserProfileApi.updateName and shows the reply. A background fetch through
 * UserProfileApi.getUserInfo then overwrites the cached name and the same views, so the cache, the
 * save path and the fetch all share one name value.
 */
package com.zensaren.holdem.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dialogs.PrefManager
import com.zensaren.holdem.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileActivity : BaseEmptyStateActivity() {

    override val screenTitle: String = "My Profile"
    override val subtitle: String = "View and edit your details"
    override val navId: Int       = R.id.nav_settings
    override val bottomNavId: Int = R.id.bottom_home

    private lateinit var prefManager: PrefManager

    private lateinit var tvProfileInitial: TextView
    private lateinit var tvProfileName: TextView
    private lateinit var tvProfileMobile: TextView
    private lateinit var etProfileName: EditText
    private lateinit var etProfileEmail: EditText
    private lateinit var etProfileMobile: EditText
    private lateinit var tvJoinedDate: TextView
    private lateinit var tvAccountStatus: TextView
    private lateinit var btnSaveProfile: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prefManager = PrefManager(this)

        // Any views already in the container are cleared before the profile layout is inflated and
        // added. The layout is inflated with attachToRoot false, so it is added only once, by the
        // addView call.
        contentContainer?.let { container ->
            container.removeAllViews()
            val child = LayoutInflater.from(this).inflate(R.layout.activity_profile, container, false)
            container.addView(child)

            tvProfileInitial = child.findViewById(R.id.tvProfileInitial)
            tvProfileName = child.findViewById(R.id.tvProfileName)
            tvProfileMobile = child.findViewById(R.id.tvProfileMobile)
            etProfileName = child.findViewById(R.id.etProfileName)
            etProfileEmail = child.findViewById(R.id.etProfileEmail)
            etProfileMobile = child.findViewById(R.id.etProfileMobile)
            tvJoinedDate = child.findViewById(R.id.tvJoinedDate)
            tvAccountStatus = child.findViewById(R.id.tvAccountStatus)
            btnSaveProfile = child.findViewById(R.id.btnSaveProfile)

            // Populate from local cache
            val name   = prefManager.userName ?: "User"
            // With no stored mobile the header still shows the prefix, so it reads "+91 " with
            // nothing after it.
            val mobile = prefManager.mobile ?: ""

            // The initial is the uppercased first character, so "priya" gives "P" and the "User"
            // default gives "U". The "U" fallback applies only when the stored name is an empty
            // string.
            tvProfileInitial.text  = name.firstOrNull()?.toString()?.uppercase() ?: "U"
            tvProfileName.text     = name
            tvProfileMobile.text   = "+91 $mobile"
            etProfileName.setText(name)
            etProfileMobile.setText(mobile)

            btnSaveProfile.setOnClickListener {
                // Trimming means input made only of spaces counts as empty, so it is rejected with
                // a field error and nothing is saved.
                val newName = etProfileName.text.toString().trim()
                if (newName.isEmpty()) {
                    etProfileName.error = "Name cannot be empty"
                    return@setOnClickListener
                }
                // The cache and the header change before the mobile check, so a new name is kept
                // on the device even when no mobile is stored and nothing is sent to the server.
                prefManager.userName = newName
                tvProfileName.text    = newName
                tvProfileInitial.text = newName.firstOrNull()?.toString()?.uppercase() ?: "U"
                // The server keeps the name too, or the refresh on the next opening would bring the old one back.
                val savedMobile = prefManager.mobile ?: return@setOnClickListener
                // This runs on lifecycleScope's main dispatcher, so the call is cancelled if the
                // activity is destroyed.
                lifecycleScope.launch { showMessage(UserProfileApi.updateName(savedMobile, newName)) }
            }
        }

        // Refresh the profile in the background when a mobile number is stored
        val cachedMobile = prefManager.mobile ?: return
        // The fetch runs on the IO dispatcher, and the views are written only after switching back
        // to Main. A null response leaves the cached values untouched.
        lifecycleScope.launch(Dispatchers.IO) {
            val fresh = UserProfileApi.getUserInfo(cachedMobile)
            if (fresh != null) {
                withContext(Dispatchers.Main) {
                    // Update stored values and re-populate fields
                    prefManager.userName = fresh.fullName
                    // The server name replaces whatever is in the edit field, including text the
                    // user typed before the response arrived.
                    etProfileName.setText(fresh.fullName)
                    tvProfileName.text = fresh.fullName
                    tvProfileInitial.text = fresh.fullName.firstOrNull()
                        ?.toString()?.uppercase() ?: "U"
                }
            }
        }
    }
}
