/*
 * Gives JavaScript notification-permission checks and requests, plus enable and disable calls that
 * log, emit an onPushPermissionChanged event and resolve a result map. On API 33 (TIRAMISU) and
 * later, the POST_NOTIFICATIONS runtime permission decides the answers; on older versions every
 * check reports granted. requestPushPermission does not wait for the user: it resolves "requested"
 * at once. The user's answer must be passed to the public onPermissionResult, which nothing in
 * this class calls. That method then runs the enable or disable path with no promise, so
 * JavaScript learns the outcome only from the emitted event.
 */
package br.com.torrodex

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * PushPermissionModule - Módulo para gerenciamento de permissões de push notifications
 * e integração com Salesforce Marketing Cloud
 */
class PushPermissionModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  companion object {
    private const val TAG = "PushPermissionModule"
    /**
     * When the user answers, the Activity's onRequestPermissionsResult receives this same code,
     * which identifies the answer as belonging to this request.
     */
    const val PERMISSION_REQUEST_CODE = 1001
  }

  override fun getName(): String {
    return "PushPermissionModule"
  }

  @ReactMethod
  fun checkPushPermission(promise: Promise) {
    try {
      val context = reactApplicationContext
      // POST_NOTIFICATIONS is a runtime permission only from API 33; on older versions this method
      // answers true without asking the system.
      val hasPermission = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
      } else {
        true // Para versões anteriores ao Android 13, a permissão é concedida automaticamente
      }

      val result: WritableMap = Arguments.createMap()
      result.putBoolean("hasPermission", hasPermission)
      // status is only ever "granted" or "denied" here; "requested" comes only from
      // requestPushPermission.
      result.putString("status", if (hasPermission) "granted" else "denied")

      promise.resolve(result)
    } catch (e: Exception) {
      android.util.Log.e(TAG, "Erro ao verificar permissão de push", e)
      promise.reject("PERMISSION_CHECK_ERROR", "Erro ao verificar permissão de push", e)
    }
  }

  @ReactMethod
  fun requestPushPermission(promise: Promise) {
    try {
      // An Activity is required because requestPermissions shows the system dialog over it.
      val activity = currentActivity
      if (activity == null) {
        promise.reject("NO_ACTIVITY", "Activity não disponível")
        return
      }

      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        // Android 13+ precisa de permissão explícita
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
          // Já tem permissão, configura Salesforce
          enablePushInSalesforce()
          
          // The enablePushInSalesforce call just above passes no promise, so each already-granted
          // request emits an onPushPermissionChanged event with enabled true before this map
          // resolves.
          val result: WritableMap = Arguments.createMap()
          result.putBoolean("hasPermission", true)
          result.putString("status", "granted")
          promise.resolve(result)
        } else {
          // Solicita permissão
          ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), PERMISSION_REQUEST_CODE)
          
          // "requested" only means the dialog was asked for. hasPermission false does not reflect
          // the user's final choice, which comes later through the Activity callback.
          val result: WritableMap = Arguments.createMap()
          result.putBoolean("hasPermission", false)
          result.putString("status", "requested")
          promise.resolve(result)
        }
      } else {
        // Versões anteriores ao Android 13 têm permissão automática
        enablePushInSalesforce()
        
        val result: WritableMap = Arguments.createMap()
        result.putBoolean("hasPermission", true)
        result.putString("status", "granted")
        promise.resolve(result)
      }
    } catch (e: Exception) {
      android.util.Log.e(TAG, "Erro ao solicitar permissão de push", e)
      promise.reject("PERMISSION_REQUEST_ERROR", "Erro ao solicitar permissão de push", e)
    }
  }

  /**
   * The promise defaults to null so native code such as onPermissionResult can call this directly.
   * Without a promise, only the event is emitted and no result map is built.
   */
  @ReactMethod
  fun enablePushInSalesforce(promise: Promise? = null) {
    try {
      // Simular habilitação no Salesforce Marketing Cloud
      // Em uma implementação real, você usaria o SDK do Salesforce Marketing Cloud
      android.util.Log.d(TAG, "Habilitando push no Salesforce Marketing Cloud")
      
      // Simular sucesso da operação
      android.util.Log.d(TAG, "Push habilitado no Salesforce")
      
      val eventParams = Arguments.createMap()
      eventParams.putBoolean("enabled", true)
      eventParams.putString("status", "enabled")
      // The event is sent whether or not a promise was given; it is the only signal JavaScript
      // gets when the call comes from native code.
      sendEvent("onPushPermissionChanged", eventParams)
      
      promise?.let {
        val result: WritableMap = Arguments.createMap()
        result.putBoolean("success", true)
        result.putString("message", "Push habilitado com sucesso")
        it.resolve(result)
      }
    } catch (e: Exception) {
      android.util.Log.e(TAG, "Erro ao habilitar push no Salesforce", e)
      // When there is no promise, a failure is only logged.
      promise?.reject("SALESFORCE_ERROR", "Erro ao habilitar push no Salesforce", e)
    }
  }

  @ReactMethod
  fun disablePushInSalesforce(promise: Promise? = null) {
    try {
      // Simular desabilitação no Salesforce Marketing Cloud
      // Em uma implementação real, você usaria o SDK do Salesforce Marketing Cloud
      android.util.Log.d(TAG, "Desabilitando push no Salesforce Marketing Cloud")
      
      // Simular sucesso da operação
      android.util.Log.d(TAG, "Push desabilitado no Salesforce")
      
      val eventParams = Arguments.createMap()
      eventParams.putBoolean("enabled", false)
      eventParams.putString("status", "disabled")
      // This uses the same event name as the enable path; listeners tell the two apart by the
      // enabled and status fields.
      sendEvent("onPushPermissionChanged", eventParams)
      
      promise?.let {
        val result: WritableMap = Arguments.createMap()
        result.putBoolean("success", true)
        result.putString("message", "Push desabilitado com sucesso")
        it.resolve(result)
      }
    } catch (e: Exception) {
      android.util.Log.e(TAG, "Erro ao desabilitar push no Salesforce", e)
      promise?.reject("SALESFORCE_ERROR", "Erro ao desabilitar push no Salesforce", e)
    }
  }

  @ReactMethod
  fun getSalesforcePushStatus(promise: Promise) {
    try {
      // Verificar se as notificações estão habilitadas no Salesforce
      // Em uma implementação real, você verificaria com o SDK do Salesforce
      val context = reactApplicationContext
      // Same permission check as checkPushPermission; isEnabled and status come only from the
      // system permission state.
      val hasPermission = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
      } else {
        true
      }

      val result: WritableMap = Arguments.createMap()
      result.putBoolean("isEnabled", hasPermission)
      result.putString("deviceToken", "simulated_token")
      result.putString("status", if (hasPermission) "enabled" else "disabled")
      promise.resolve(result)
    } catch (e: Exception) {
      android.util.Log.e(TAG, "Erro ao obter status do push no Salesforce", e)
      promise.reject("SALESFORCE_STATUS_ERROR", "Erro ao obter status do push", e)
    }
  }

  @ReactMethod
  fun createNotificationChannel(promise: Promise) {
    try {
      val context = reactApplicationContext
      // The system service is fetched on every API level. Below API 26 (O) no channel is created,
      // but the promise still resolves success.
      val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        // Calling this again with the same id does not create a second channel. The system keeps
        // the existing one and accepts only limited updates, so changing importance, lights or
        // vibration here does not reach a channel that already exists.
        val channelId = "decathlon_default"
        val channelName = "Decathlon Notifications"
        val channelDescription = "Notificações do app Decathlon"
        val importance = NotificationManager.IMPORTANCE_HIGH

        val channel = NotificationChannel(channelId, channelName, importance).apply {
          description = channelDescription
          enableLights(true)
          enableVibration(true)
        }

        notificationManager.createNotificationChannel(channel)
        android.util.Log.d(TAG, "Canal de notificação criado com sucesso")
      }

      val result: WritableMap = Arguments.createMap()
      result.putBoolean("success", true)
      result.putString("message", "Canal de notificação criado")
      promise.resolve(result)
    } catch (e: Exception) {
      android.util.Log.e(TAG, "Erro ao criar canal de notificação", e)
      promise.reject("CHANNEL_ERROR", "Erro ao criar canal de notificação", e)
    }
  }

  private fun sendEvent(eventName: String, params: WritableMap?) {
    // Events go through the RCTDeviceEventEmitter JS module; JavaScript receives them only after
    // subscribing to the event name. params may be null.
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, params)
  }

  // Método para ser chamado quando a permissão é concedida/negada
  fun onPermissionResult(granted: Boolean) {
    // This is not a ReactMethod, so only native code can call it. It passes no promise, so the
    // outcome reaches JavaScript only as the onPushPermissionChanged event.
    android.util.Log.d(TAG, "Resultado da permissão de push: $granted")
    
    if (granted) {
      enablePushInSalesforce()
    } else {
      disablePushInSalesforce()
    }
  }
}
