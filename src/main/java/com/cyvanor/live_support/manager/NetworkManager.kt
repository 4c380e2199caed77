/*
 * Polls the active network every three seconds, starting immediately, and publishes its kind and
 * link bandwidth on the network bus. Each tick reads the capabilities of the active network and
 * maps its transport to a type. For cellular, it maps the radio technology to a generation. The
 * type is published before the speed. With no active network the type is NO_CONNECTION and the
 * speed is null.
 */
package com.cyvanor.live_support.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import com.cyvanor.live_support.bus.NetworkBus
import com.cyvanor.live_support.bus.NetworkBus.NETWORK_TYPE
import com.cyvanor.live_support.common.RxHelper
import com.cyvanor.live_support.common.UnexpectedErrorHandler
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class NetworkManager @Inject constructor(
    private val context: Context,
    private val networkBus: NetworkBus,
    private val errorHandler: UnexpectedErrorHandler
) {
    private val rxHelper = RxHelper()

    fun start() {
        // interval with zero initial delay fires the first check at once; the subscription is held
        // by rxHelper and errors go to errorHandler.
        rxHelper add Flowable.interval(0L, CHECK_NETWORK_FREQUENCY_SEC, TimeUnit.SECONDS)
            .subscribe({ notifyNetworkChanged() }, { errorHandler.accept(it) })
    }

    private fun notifyNetworkChanged() {
        val networkInterface = getNetworkInterface()
        networkBus.publishNetworkType(networkInterface.first)
        networkBus.publishNetworkSpeed(networkInterface.second)
    }

    /**
     * Returns the network type with an (upstream, downstream) bandwidth pair in kbps, or null
     * bandwidth when there is no active network.
     */
    private fun getNetworkInterface(): Pair<NETWORK_TYPE, Pair<Int, Int>?> {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null capabilities mean there is no active network to describe.
        val network = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        return if (network != null) {
            // Transports are checked in order, so a network reporting both Wi-Fi and cellular is
            // classed as WIFI.
            val networkType = when {
                network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)     -> NETWORK_TYPE.WIFI
                network.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NETWORK_TYPE.ETHERNET
                network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                    try {
                        // From Android N the data network type is read, and before it the general
                        // network type. Either read can raise SecurityException, which is treated
                        // as plain CELLULAR.
                        when (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) telManager.dataNetworkType else telManager.networkType) {
                            TelephonyManager.NETWORK_TYPE_GPRS,  //TODO should MMS connexion used for communication?
                            TelephonyManager.NETWORK_TYPE_EDGE,
                            TelephonyManager.NETWORK_TYPE_CDMA,    //CDMA - Either IS95A or IS95B
                            TelephonyManager.NETWORK_TYPE_IDEN,    //iDen is an enhanced messaging and mobile voice technology sold by Motorola
                            TelephonyManager.NETWORK_TYPE_GSM,
                            TelephonyManager.NETWORK_TYPE_1xRTT -> NETWORK_TYPE.TWO_G //CDMA2000 1xRTT
                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,  //EVDO revision 0
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_EVDO_A, //EVDO revision A g3
                            TelephonyManager.NETWORK_TYPE_EHRPD, //CDMA2000 eHRPD
                            TelephonyManager.NETWORK_TYPE_EVDO_B, //EVDO revision B g3
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_HSPA, //HSPA g3
                            TelephonyManager.NETWORK_TYPE_TD_SCDMA, //TD-SCDMA g3
                            TelephonyManager.NETWORK_TYPE_HSPAP -> NETWORK_TYPE.THREE_G //HSPA Plus g3
                            TelephonyManager.NETWORK_TYPE_LTE,
                            TelephonyManager.NETWORK_TYPE_IWLAN,
                            19 -> NETWORK_TYPE.FOUR_G //19: LTE carrier aggregation, hidden constant
                            // Codes not listed in any branch fall through to generic CELLULAR.
                            TelephonyManager.NETWORK_TYPE_NR -> NETWORK_TYPE.FIVE_G //5G
                            else -> NETWORK_TYPE.CELLULAR
                        }
                    } catch (e: SecurityException) {
                        Log.d("TAG_MF", "IN SECURITY EXCEPTOIN")
                        NETWORK_TYPE.CELLULAR
                    }
                }
                else -> NETWORK_TYPE.UNKNOWN
            }

            // Example: Wi-Fi with 20000 kbps up and 80000 kbps down yields (WIFI, (20000, 80000));
            // bandwidth is reported for every connected type, including UNKNOWN.
            return Pair(networkType, Pair(network.linkUpstreamBandwidthKbps, network.linkDownstreamBandwidthKbps))
        } else {
            Pair(NETWORK_TYPE.NO_CONNECTION, null)
        }
    }

    companion object {
        /**
         * Seconds between network checks, and so also the wait before the second check.
         */
        private const val CHECK_NETWORK_FREQUENCY_SEC = 3L
    }
}
