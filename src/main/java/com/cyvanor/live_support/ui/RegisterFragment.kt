/*
 * Shows a register screen whose button requests credentials from the cloud and switches the layout
 * into a pending state while the request runs. A click first calls showRegister with its defaults,
 * which hides the form and shows the progress views. It then calls getCredentialsFromCloud with a
 * callback that receives an error, toasts its message and restores the form. Dependencies are
 * injected in onCreate, before the view exists.
 */
package com.cyvanor.live_support.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.cyvanor.live_support.R
import com.cyvanor.live_support.di.DI
import com.cyvanor.live_support.extensions.toast
import com.cyvanor.live_support.manager.CloudCredentialsManager
import javax.inject.Inject
import kotlin.jvm.JvmStatic

class RegisterFragment : Fragment() {

    @Inject
    lateinit var cloudCredentialsManager: CloudCredentialsManager


    companion object {
        @JvmStatic
        fun newInstance() = RegisterFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injecting here guarantees cloudCredentialsManager is set before the click listener from
        // onViewCreated can use it.
        DI.appScope.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.register_button).setOnClickListener {
            showRegister()
            // The lambda passed here handles only an error; it passes pending=false so the form
            // reappears.
            cloudCredentialsManager.getCredentialsFromCloud { error ->
                Log.d("TAG_RF", "Error getting credentials from cloud: ${error.message}")
                showRegister(error.message, false)
            }
        }
    }

    // While pending, the register form is hidden and the progress indicator is shown
    fun showRegister(errorMessage:String? = null, pending: Boolean = true) {
        // Posting to the UI thread lets the callback call this from any thread; if the fragment
        // has no activity, the whole block is skipped, toast included.
        activity?.runOnUiThread {
            // A null message shows no toast, so a call with the defaults only changes visibility.
            errorMessage?.let { err ->
                context?.toast(err, Toast.LENGTH_LONG)?.show()
            }
            // A view destroyed before this block runs is left alone.
            if (view == null) return@runOnUiThread
            // For example, showRegister("timeout", false) toasts "timeout", sets textView,
            // textViewExtra and register_button VISIBLE, and sets registratingTextView and
            // progress_loader GONE.
            requireView().findViewById<TextView>(R.id.textView).visibility =
                if (pending) GONE else VISIBLE
            requireView().findViewById<TextView>(R.id.textViewExtra).visibility =
                if (pending) GONE else VISIBLE
            requireView().findViewById<Button>(R.id.register_button).visibility =
                if (pending) GONE else VISIBLE
            requireView().findViewById<TextView>(R.id.registratingTextView).visibility =
                if (pending) VISIBLE else GONE
            requireView().findViewById<ProgressBar>(R.id.progress_loader).visibility =
                if (pending) VISIBLE else GONE
        }
    }
}
