/*
 * Binds a status screen to injected buses. Each bus stream is moved to the main thread and drives
 * labels, button text and the fill colour of three numbered badges: actionNumber1 for the network,
 * actionNumber2 for the server and actionNumber3 for the connection. Fields are injected in
 * onCreate, subscriptions are made in onViewCreated and collected in rxHelper, and that helper is
 * disposed in onDestroyView. Clicks either ask the hosting MainActivity for permissions or tell
 * ServerManager to stop the server, and onDestroy stops it as well. Stream errors are passed to
 * UnexpectedErrorHandler.
 */
package com.cyvanor.live_support.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.cyvanor.live_support.R
import com.cyvanor.live_support.bus.CloudCredentialsBus
import com.cyvanor.live_support.bus.ConnectionBus
import com.cyvanor.live_support.bus.NetworkBus
import com.cyvanor.live_support.bus.PermissionBus
import com.cyvanor.live_support.bus.ServerBus
import com.cyvanor.live_support.common.RxHelper
import com.cyvanor.live_support.common.UnexpectedErrorHandler
import com.cyvanor.live_support.di.DI
import com.cyvanor.live_support.manager.ServerManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import javax.inject.Inject

/**
 * Must be hosted by MainActivity, because several handlers cast activity to that type and would
 * throw ClassCastException otherwise.
 */
class MainFragment : Fragment() {
    @Inject
    lateinit var cloudCredentialsBus: CloudCredentialsBus
    @Inject
    lateinit var connectionBus: ConnectionBus
    @Inject
    lateinit var errorHandler: UnexpectedErrorHandler
    @Inject
    lateinit var networkBus: NetworkBus
    @Inject
    lateinit var permissionBus: PermissionBus
    @Inject
    lateinit var serverBus: ServerBus
    @Inject
    lateinit var serverManager: ServerManager

    /**
     * Created with the fragment rather than with its view, so it outlives each view that
     * onViewCreated subscribes for.
     */
    private val rxHelper = RxHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so every lateinit field is set before any later
        // callback reads it; reading one uninjected throws UninitializedPropertyAccessException.
        DI.appScope.inject(this)
        super.onCreate(savedInstanceState)
    }

    companion object {
        /**
         * Lets Java callers write MainFragment.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance() = MainFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.requestPermissionsButton).setOnClickListener {
            (activity as MainActivity).requestOverlayPermission()
        }

        // Every subscription goes into rxHelper, which onDestroyView disposes, so the callbacks
        // below, which call requireView(), end with the view they were made for.
        rxHelper.add(permissionBus.observeOverlayPermitted()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // A true value hides both the permission label and its button, and false shows
                // them again.
                val visibility = if (it) { View.GONE } else View.VISIBLE
                requireView().findViewById<TextView>(R.id.permissionsLabel).visibility = visibility
                requireView().findViewById<Button>(R.id.requestPermissionsButton).visibility = visibility
            }, Consumer(errorHandler::accept)))

        rxHelper.add(cloudCredentialsBus.observeCloudCredentials()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // An empty Optional leaves whatever address is already shown, so the label keeps
                // its last value.
                if (it.isPresent) {
                    requireView().findViewById<TextView>(R.id.addressValue).text = it.get().address
                }
            }, Consumer(errorHandler::accept)))

        rxHelper.add(serverBus.observeServer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // A present server paints badge 2 green and switches the button to the stop text;
                // an empty one paints it with the error colour and offers start.
                if (it.isPresent) {
                    // With no attached context only the recolour is skipped, and the texts below
                    // still change. The cast needs the badge background to be a GradientDrawable,
                    // or it throws ClassCastException.
                    context?.let { context ->
                        val drawable =
                            requireView().findViewById<TextView>(R.id.actionNumber2).background as GradientDrawable
                        drawable.setColor(ContextCompat.getColor(context, R.color.cyvanorGreen))
                    }
                    requireView().findViewById<TextView>(R.id.serverStatus).text = getString(R.string.server_running)
                    requireView().findViewById<Button>(R.id.managerServerButton).text = getString(R.string.stop_server)
                } else {
                    context?.let { context ->
                        val drawable =
                            requireView().findViewById<TextView>(R.id.actionNumber2).background as GradientDrawable
                        drawable.setColor(ContextCompat.getColor(context, R.color.error))
                    }
                    requireView().findViewById<TextView>(R.id.serverStatus).text = getString(R.string.server_down)
                    requireView().findViewById<Button>(R.id.managerServerButton).text = getString(R.string.start_server)
                }
            }, Consumer(errorHandler::accept)))

        rxHelper.add(connectionBus.observeConnectionEstablished()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Same pattern as the server stream, applied to badge 3 and the connection label.
                if (it) {
                    context?.let { context ->
                        val drawable =
                            requireView().findViewById<TextView>(R.id.actionNumber3).background as GradientDrawable
                        drawable.setColor(ContextCompat.getColor(context, R.color.cyvanorGreen))
                    }
                    requireView().findViewById<TextView>(R.id.connectionStatus).text = getString(R.string.connection_established)
                } else {
                    context?.let { context ->
                        val drawable =
                            requireView().findViewById<TextView>(R.id.actionNumber3).background as GradientDrawable
                        drawable.setColor(ContextCompat.getColor(context, R.color.error))
                    }
                    requireView().findViewById<TextView>(R.id.connectionStatus).text = getString(R.string.connection_down)
                }
            }, Consumer(errorHandler::accept)))

        rxHelper.add(networkBus.observeNetworkType()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer{
                Log.d("TAG_MF", "In MF: $it")

                // Maps each listed type to a fixed label, and else catches any value not listed
                // here.
                requireView().findViewById<TextView>(R.id.networkStatus).text = when (it) {
                    NetworkBus.NETWORK_TYPE.CELLULAR -> "Cellular"
                    NetworkBus.NETWORK_TYPE.ETHERNET -> "Ethernet"
                    NetworkBus.NETWORK_TYPE.TWO_G -> "2G"
                    NetworkBus.NETWORK_TYPE.THREE_G -> "3G"
                    NetworkBus.NETWORK_TYPE.FOUR_G -> "4G"
                    NetworkBus.NETWORK_TYPE.FIVE_G -> "5G"
                    NetworkBus.NETWORK_TYPE.NO_CONNECTION -> "No network"
                    NetworkBus.NETWORK_TYPE.UNKNOWN -> "?"
                    NetworkBus.NETWORK_TYPE.WIFI -> "Wi-Fi"
                    else -> "No network"
                }
                context?.let { context ->
                    val resource = if (it == NetworkBus.NETWORK_TYPE.NO_CONNECTION) R.color.error else R.color.cyvanorGreen
                    val drawable =
                        requireView().findViewById<TextView>(R.id.actionNumber1).background as GradientDrawable
                    drawable.setColor(ContextCompat.getColor(context, resource))
                }

            }, Consumer(errorHandler::accept)))

        rxHelper.add(networkBus.observeNetworkSpeed()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                Log.d("TAG_MF", "In MF: $it")

                // The pair holds upload first and download second, both in kbps. For example,
                // (1500, 800) becomes "↑ 1.50 Mbps/ ↓ 0.80 Mbps". An empty value hides the label
                // instead.
                if(it.isPresent){
                    requireView().findViewById<TextView>(R.id.networkConnectivity).text =
                        "\u2191 ${friendlyBandwith(it.get().first)}/" +
                        " \u2193 ${friendlyBandwith(it.get().second)}"
                        requireView().findViewById<TextView>(R.id
                            .networkConnectivity).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.networkConnectivity).visibility = View.GONE
                }
            }, Consumer(errorHandler::accept)))


        rxHelper.add(connectionBus.observeConnectionError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                val text = getString(R.string.vnc_service) + ": $it"
                // This subscription ends with the view, before the fragment is detached, so
                // requireContext() has a context here.
                Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
            }, Consumer(errorHandler::accept)))

        // Tapping the address copies the text currently shown in the label, under the cloud
        // address label.
        requireView().findViewById<TextView>(R.id.addressValue).setOnClickListener {
            putToClipBoard(getString(R.string.cloud_address),
                requireView().findViewById<TextView>(R.id.addressValue).text.toString()
            )
        }

        requireView().findViewById<Button>(R.id.managerServerButton).setOnClickListener {
            // A non-null server on the bus is read as running, so the click stops it; otherwise
            // the activity is asked for projection permission.
            if (serverBus.server != null) {
                Log.d("TAG_MAINAC", "######## STOP SERVER CLICKED!!")
                serverManager.stop()
            } else if (serverBus.server == null) {
                (activity as MainActivity).requestProjectionPermission()
            }
        }

        (activity as MainActivity).requestPhoneStatePermission()
    }


    override fun onDestroyView() {
        // Disposed before super so no callback can reach requireView() after the view is torn
        // down.
        rxHelper.unsubscribeAll()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The server is stopped only when the fragment itself is destroyed, not on each view
        // teardown.
        serverManager.stop()
    }

    private fun putToClipBoard(label: String, text: String) {
        // An empty label or text copies nothing and shows no toast.
        if (label.isNotEmpty() && text.isNotEmpty()) {
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(label, text)
            clipboard.setPrimaryClip(clip)

            // The copied_to_clipboard string takes the label as its format argument.
            val toastText = getString(R.string.copied_to_clipboard, label)
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
        }
    }

    private fun friendlyBandwith(kbpsBandwidth: Int): String {
        // Divides kbps by 1000 and keeps two decimals, for example 2500 gives "2.50". The format
        // uses the default locale, so the decimal separator can be a comma.
        val round = "%.2f".format(kbpsBandwidth.toDouble()/1000)
        return "$round Mbps"
    }
}
