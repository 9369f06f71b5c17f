/*
 * Keeps one shared Socket.IO client in the companion object and connects it. init builds options
 * that force the websocket transport and send the static token as auth. It then picks a server
 * from the Global app-variant and staging flags, registers logging handlers for connection events
 * and connects. Any throwable is caught and logged. Each add...Listener method replaces the
 * handler for one chat event name on that shared socket. These methods only take effect when
 * called after init has set mSocket; before that they do nothing.
 */
package com.teltetia.service

import android.util.Log
import com.teltetia.global.Global
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.net.URI
import java.util.Collections

class WebSocket {
    /**
     * token is read once here into the auth map, so it must be assigned before init is called.
     */
    fun init() {
        try {
            val opts = IO.Options.builder()
                    .setTransports(arrayOf("websocket"))
                    .setAuth(Collections.singletonMap("token", token))
                    .build()

            var socketUrl = "https://socket-server.eu-west-1.example"
            // The variant check wins over staging. In the other branch, a staging build replaces
            // the socket that was just created for the default server.
            if (Global.getInstance().isFamilizzApp()) {
                socketUrl = "https://family.socket-server.eu-west-1.example"
                mSocket = IO.socket(URI.create(socketUrl), opts)
            } else {
                mSocket = IO.socket(URI.create(socketUrl), opts)
                if (Global.getInstance().isStaging()) {
                    socketUrl = "https://socket-server.staging.eu-west-1.example"
                    mSocket = IO.socket(URI.create(socketUrl), opts)
                }
            }

            if (mSocket != null) {
                mSocket!!.on(WebSocket.EVENT_OPEN, Emitter.Listener {
                    Log.e("Connected", "connected")
                })

                mSocket!!.on(WebSocket.EVENT_CLOSE, Emitter.Listener {
                    Log.e("Close", "close")
                })

                mSocket!!.on("connect", Emitter.Listener {
                    Log.e("OPEN", "OPEN")
                })

                mSocket!!.on("connect_error", Emitter.Listener {
                    Log.e("ERROR", "ERROR")
                })


                // Handlers are registered before connect so events fired during connection are
                // already logged.
                mSocket!!.connect()
            }
        } catch (t: Throwable) {
            Log.e("trowable", t.message!!)
        }
    }

    companion object {

        const val EVENT_MESSAGE = "message"
        const val EVENT_OPEN = "open"
        const val EVENT_CLOSE = "close"
        const val EVENT_ERROR = "error"

        /**
         * Shared by every WebSocket instance and the static listener methods.
         */
        var token: String? = null
        var mSocket: Socket? = null
        /**
         * off removes every handler registered for the event name before on adds the new one. This
         * keeps a single handler and drops any other listener for that name.
         */
        fun addNewMessageListener(newMessageListener: Emitter.Listener) {
            if (mSocket != null) {
                mSocket!!.off("NEW_CHAT_MESSAGE")
                mSocket!!.on("NEW_CHAT_MESSAGE", newMessageListener)
            }
        }

        fun addMessageDeletedListener(messageDeletedListener: Emitter.Listener) {
            if (mSocket != null) {
                mSocket!!.off("DELETE_CHAT_MESSAGE")
                mSocket!!.on("DELETE_CHAT_MESSAGE", messageDeletedListener)
            }
        }

        fun addMessageEditedListener(messageEditedListener: Emitter.Listener) {
            if (mSocket != null) {
                mSocket!!.off("EDIT_CHAT_MESSAGE")
                mSocket!!.on("EDIT_CHAT_MESSAGE", messageEditedListener)
            }
        }

        fun addMessageReactionListener(messageReactionListener: Emitter.Listener) {
            if (mSocket != null) {
                mSocket!!.off("UPDATE_CHAT_MESSAGE_REACTION")
                mSocket!!.on("UPDATE_CHAT_MESSAGE_REACTION", messageReactionListener)
            }
        }

        fun addMessageViewedListener(messageViewedListener: Emitter.Listener) {
            if (mSocket != null) {
                mSocket!!.off("CHAT_MESSAGE_NEW_VIEW")
                mSocket!!.on("CHAT_MESSAGE_NEW_VIEW", messageViewedListener)
            }
        }
    }
}
