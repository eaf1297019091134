/*
 * Holds the main screen's connection signal state and routes incoming NFC tags and quick-share
 * intents. The signal level starts as Unknown. It is updated by the connect and disconnect calls,
 * and by network change callbacks once registerNetworkMonitor has posted this object on the event
 * bus. An NFC read either connects at once when the tag's Wi-Fi network is already joined, or puts
 * the password on the clipboard and then posts a hotspot guide. A quick-share intent opens a
 * photo, audio/video or document screen when connected. Otherwise the target intent and entity are
 * kept for a later connected call, and isHandle blocks repeats until reset.
 */
package com.renvivex.swstclient.viewmodel

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Parcelable

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.cvte.libcongestioncontroller.NetworkChangeCallback
import com.cvte.libcongestioncontroller.model.TrafficInfo
import com.cvte.libcongestioncontroller.model.TrafficNetworkStatus
import com.excshare.nfclib.NfcApi
import com.excshare.nfclib.bean.NfcBean
import com.excshare.nfclib.status.NfcErrorCode
import com.jalmezo.module_quickshare.model.AudioEntity
import com.jalmezo.module_quickshare.model.DocumentEntity
import com.jalmezo.module_quickshare.model.PhotoEntity
import com.jalmezo.module_quickshare.model.VideoEntity
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.fragment.ConnectFragment
import com.renvivex.swstclient.module.av.activity.AVActivity
import com.renvivex.swstclient.module.base.component.action.HeartbeatAction
import com.renvivex.swstclient.module.base.component.RxEventBus
import com.renvivex.swstclient.module.document.activity.DocumentListActivity
import com.renvivex.swstclient.module.photo.activity.PhotoActivity
import com.renvivex.swstclient.module.photo.model.Photo
import com.renvivex.swstclient.util.toAvEntity
import com.renvivex.swstclient.util.toPhoto
import com.thanosfisherman.wifiutils.WifiUtils
import nfc.NfcReadListener

class MainViewModel(private val app: Application) : AndroidViewModel(app), NetworkChangeCallback {

    /**
     * Updated only with postValue, so callers on any thread can change it; observers first see
     * Unknown.
     */
    val signalLevel = MutableLiveData<TrafficNetworkStatus>(TrafficNetworkStatus.Unknown)
    /**
     * Documents are handed to this callback rather than launched here; onCleared nulls it so the
     * ViewModel drops the reference.
     */
    var docListener: ((intent: Intent) -> Unit)? = null
    val showHotspotConnectGuide = MutableLiveData<NfcInfo>()

    /**
     * Becomes true once a jump is launched; while true, handleQuickShare ignores every call until
     * reset clears it.
     */
    var isHandle = false
    /**
     * Pending entity and target intent saved while not connected; the two are always set together
     * and cleared together.
     */
    private var parcelableSave: Parcelable? = null
    private var jumpIntentSave: Intent? = null

    fun connectedToServer() {
        signalLevel.postValue(TrafficNetworkStatus.Excellent)
    }

    fun disconnectFromServer() {
        signalLevel.postValue(TrafficNetworkStatus.Unknown)
    }

    // NFC
    fun handleNfcRead(intent: Intent, connectFragment: ConnectFragment) {
        NfcApi.getScreenNfc().readNfc(intent, object : NfcReadListener {
            override fun onFail(errorCode: NfcErrorCode?, errorMsg: String?) {
                Logger.log(TAG, "onFail: $errorCode $errorMsg")
            }

            override fun onSuccess(nfcBean: NfcBean?) {
                Logger.log(TAG, "onSuccess: $nfcBean")
                if (nfcBean == null) return

                // If the phone is already on the tag's network, connect straight to the AP address
                // and port; 4 and true are passed through to connect unchanged.
                if (WifiUtils.withContext(app).isWifiConnected(nfcBean.ssid)) {
                    Logger.log(TAG, "wifi already connected to ${nfcBean.ssid}")
                    connectFragment.connect(nfcBean.apIp, nfcBean.port, 4, true)
                } else {
                    Logger.log(TAG, "wifi not connected to ${nfcBean.ssid}")
                    if (connectFragment.shouldGuideHotspot(nfcBean)) {
                        // The listener is added before setPrimaryClip so the clip change made just
                        // below fires it; it removes itself on the first event, so one read posts
                        // one guide.
                        val manager = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Show the hotspot guide once the password has been put on the clipboard
                        manager.addPrimaryClipChangedListener(object : ClipboardManager.OnPrimaryClipChangedListener {
                            override fun onPrimaryClipChanged() {
                                Logger.log(TAG, "onPrimaryClipChanged===========")
                                showHotspotConnectGuide.postValue(NfcInfo(true, nfcBean.ssid, nfcBean.password))
                                manager.removePrimaryClipChangedListener(this)
                            }
                        })
                        val clipData = ClipData.newPlainText("password", nfcBean.password)
                        manager.setPrimaryClip(clipData)
                    } else Logger.log(TAG, "should not guide to hotspot connect")
                }
            }
        })
    }

    fun handleQuickShare(activity: Activity, intent: Intent, isConnect: Boolean) {
        if (isHandle) return
        // When connected, a saved pending jump wins over the incoming intent; if either saved
        // value is null, the intent is handled fresh.
        if (isConnect) {
            val jumpIntent = jumpIntentSave
            val parcelable = parcelableSave
            if (jumpIntent != null && parcelable != null) {
                continueJump(activity, jumpIntent, parcelable)
                return
            }
        }
        handleIntent(activity, intent, isConnect)
    }

    private fun handleIntent(activity: Activity, intent: Intent, isConnect: Boolean) {
        // A missing extra, or an entity of none of the three types, falls through every branch and
        // changes no state.
        val parcelable: Parcelable? = intent.getParcelableExtra("key_share_entity")
        if (parcelable is PhotoEntity) {
            val jumpIntent = Intent(activity, PhotoActivity::class.java)
            setJumpIntent(intent, jumpIntent)
            // Photos open as a one-item list shown from index 0.
            if (isConnect) {
                val photos = arrayListOf<Photo>()
                photos.add(parcelable.toPhoto())
                PhotoActivity.launch(activity, jumpIntent, 0, photos)
                onHandleJump()
            } else {
                // Not connected: keep the target so a later connected handleQuickShare can replay
                // it, and leave isHandle false so that call is not dropped.
                parcelableSave = parcelable
                jumpIntentSave = jumpIntent
                isHandle = false
            }
        } else if (parcelable is VideoEntity || parcelable is AudioEntity) {
            val jumpIntent = Intent(activity, AVActivity::class.java)
            setJumpIntent(intent, jumpIntent)
            if (isConnect) {
                AVActivity.launch(activity, parcelable.toAvEntity(), jumpIntent)
                onHandleJump()
            } else {
                parcelableSave = parcelable
                jumpIntentSave = jumpIntent
                isHandle = false
            }
        } else if (parcelable is DocumentEntity) {
            val jumpIntent = Intent(activity, DocumentListActivity::class.java)
            setJumpIntent(intent, jumpIntent)
            if (isConnect) {
                // If docListener is null, nothing opens, but the jump is still marked handled.
                docListener?.invoke(jumpIntent)
                onHandleJump()
            } else {
                parcelableSave = parcelable
                jumpIntentSave = jumpIntent
                isHandle = false
            }
        }
    }

    /**
     * Same launches as handleIntent's connected branches, using the saved intent, which already
     * carries the source type and data.
     */
    private fun continueJump(activity: Activity, jumpIntent: Intent, parcelable: Parcelable) {
        if (parcelable is PhotoEntity) {
            val photos = arrayListOf<Photo>()
            photos.add(parcelable.toPhoto())
            PhotoActivity.launch(activity, jumpIntent, 0, photos)
            onHandleJump()
        } else if (parcelable is VideoEntity || parcelable is AudioEntity) {
            AVActivity.launch(activity, parcelable.toAvEntity(), jumpIntent)
            onHandleJump()
        } else if (parcelable is DocumentEntity) {
            docListener?.invoke(jumpIntent)
            onHandleJump()
        }
    }

    /**
     * Marking the jump handled and clearing the pending pair means a saved jump is replayed at
     * most once.
     */
    private fun onHandleJump() {
        isHandle = true
        jumpIntentSave = null
        parcelableSave = null
    }

    /**
     * setDataAndType sets both fields, leaving the target with the source intent's URI and MIME
     * type.
     */
    private fun setJumpIntent(intent: Intent, jumpIntent: Intent) {
        val mineType = intent.type
        jumpIntent.type = mineType
        jumpIntent.setDataAndType(intent.data, mineType)
    }

    override fun onCleared() {
        super.onCleared()
        docListener = null
    }

    fun registerNetworkMonitor() {
        // This ViewModel is passed as the action's params, matching its role as the
        // NetworkChangeCallback.
        RxEventBus.getInstance().postSubjectEvent(HeartbeatAction<Any>("heartbeat_logic.register_network_monitor", null).also {
            it.setParams(this)
        })
    }

    override fun onNetworkChanged(trafficInfo: TrafficInfo) {
        Logger.log(TAG, "onNetworkChanged: $trafficInfo")
        // The reported status replaces whatever connectedToServer or disconnectFromServer posted
        // last.
        signalLevel.postValue(trafficInfo.trafficStatus)
    }

    fun reset() {
        // Clears the handled flag and any pending jump so the next handleQuickShare starts fresh.
        isHandle = false
        jumpIntentSave = null
        parcelableSave = null
    }

    companion object {
        private const val TAG = "MainViewModel"
    }
}
