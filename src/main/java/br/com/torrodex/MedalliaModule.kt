/*
 * Bridges JavaScript calls to a feedback SDK whose entry class, MedalliaDigital, is loaded by name
 * at run time, so the app builds and runs even when that class is absent. Each bridge method looks
 * the class up through getMedalliaClass and calls its static methods by reflection, trying
 * alternative signatures in turn. initialize needs a current Activity; it sets framework, activity
 * and debug flag, then tries init overloads before a sdkInit fallback. It is the only bridge
 * method that rejects its promise; the others resolve null on every path, so JavaScript gets the
 * same result whether or not the SDK call worked.
 */
package br.com.torrodex

import android.app.Activity
import android.content.Context
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import java.lang.reflect.Proxy

class MedalliaModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript finds this module in NativeModules under this exact string, so renaming it breaks
     * every caller.
     */
    override fun getName(): String = "MedalliaModule"

    // Resolve a classe do SDK sem acoplar em compile-time
    private fun getMedalliaClass(): Class<*>? = try {
        // Class.forName initialises the class, and catching Throwable also covers linkage errors
        // such as NoClassDefFoundError, not only ClassNotFoundException.
        Class.forName("com.medallia.digital.mobilesdk.MedalliaDigital")
    } catch (t: Throwable) {
        Log.e("Medallia", "Classe MedalliaDigital não encontrada", t)
        // Callers treat null as "SDK not present". Nothing is cached, so every bridge call repeats
        // the lookup.
        null
    }

    /**
     * Resolves with "Init success" or rejects with NO_ACTIVITY, CLASS_NOT_FOUND or INIT_ERROR. For
     * the callback overloads the outcome is decided by the SDK after this method has returned.
     */
    @ReactMethod
    fun initialize(token: String, debug: Boolean, promise: Promise) {
        try {
            // The Activity is checked first because setActivity and the Context-taking init
            // overloads need it; without one, nothing is configured.
            val act = reactApplicationContext.currentActivity
            if (act == null) {
                promise.reject("NO_ACTIVITY", "Activity não encontrada")
                return
            }

            val mdClass = getMedalliaClass()
            if (mdClass == null) {
                promise.reject("CLASS_NOT_FOUND", "Classe MedalliaDigital não encontrada")
                return
            }

            try {
                // getDeclaredMethods lists only methods declared on this class, private ones
                // included and inherited ones excluded, in no defined order. Which init overload
                // is tried first can therefore vary.
                val declared = mdClass.declaredMethods

                // Informa ao SDK que está rodando em React Native
                try {
                    val frameworkType = Class.forName("com.medallia.digital.mobilesdk.MDSdkFrameworkType")
                    // getMethod needs the exact parameter type, so the enum class is loaded
                    // separately, and RN is read as a static field with a null receiver.
                    mdClass.getMethod("setSdkFramework", frameworkType)
                        .invoke(null, frameworkType.getField("RN").get(null))
                    Log.i("Medallia", "Framework SDK configurado com sucesso")
                } catch (t: Throwable) {
                    Log.w("Medallia", "Não foi possível definir o framework SDK", t)
                }

                // Each setup call has its own try, so a missing setter is only logged and the
                // later steps and init still run.
                try {
                    mdClass.getMethod("setActivity", Activity::class.java).invoke(null, act)
                    Log.i("Medallia", "Activity configurada com sucesso")
                } catch (t: Throwable) {
                    Log.w("Medallia", "Não foi possível definir a activity", t)
                }

                try {
                    // Boolean::class.java is the primitive boolean type, so only a setter declared
                    // with primitive boolean is found.
                    mdClass.getMethod("setDebugLogEnabled", Boolean::class.java).invoke(null, debug)
                } catch (t: Throwable) {
                    Log.w("Medallia", "Não foi possível definir o debug log", t)
                }

                // Seleciona overload adequado de init via reflexão
                val candidates = declared.filter { it.name == "init" }
                // The first overload that returns without throwing ends the method. A
                // two-parameter overload that matches neither checked shape falls out of the when,
                // and the loop moves to the next candidate.
                for (m in candidates) {
                    try {
                        val types = m.parameterTypes
                        when (types.size) {
                            // init(token)
                            1 -> {
                                // A null receiver lets only a static init succeed. No type check
                                // is made here, so a one-parameter init that does not take a
                                // String throws IllegalArgumentException and is skipped.
                                m.invoke(null, token)
                                Log.i("Medallia", "SDK inicializado com sucesso")
                                promise.resolve("Init success")
                                return
                            }
                            // init(Context, token)
                            2 -> {
                                // The first parameter must be exactly Context; a declared subtype
                                // such as Application falls through to the Callback check. The
                                // application context is passed, not the Activity.
                                if (types[0] == Context::class.java) {
                                    m.invoke(null, act.applicationContext, token)
                                    Log.i("Medallia", "SDK inicializado com sucesso")
                                    promise.resolve("Init success")
                                    return
                                }
                                // possivelmente init(String, Callback)
                                if (types[1].name.contains("Callback")) {
                                    // The handler acts only on methods named onSuccess and
                                    // onError, using onError's first argument as the error text.
                                    // Every proxied call returns null.
                                    val cb = Proxy.newProxyInstance(
                                        types[1].classLoader,
                                        arrayOf(types[1])
                                    ) { _, method, args ->
                                        when (method.name) {
                                            "onSuccess" -> {
                                                Log.i("Medallia", "SDK inicializado com sucesso")
                                                promise.resolve("Init success")
                                            }
                                            "onError" -> {
                                                val err = args?.get(0)
                                                Log.e("Medallia", "Erro na inicialização: $err")
                                                promise.reject("INIT_ERROR", "Erro na inicialização: $err")
                                            }
                                        }; null
                                    }
                                    // The method returns here without settling the promise; only
                                    // the proxy's onSuccess or onError settles it.
                                    m.invoke(null, token, cb)
                                    return
                                }
                            }
                            // init(Context, token, Callback)
                            3 -> {
                                // This builds the same callback proxy from the third parameter
                                // type. types[0] and types[1] are not checked, so a mismatched
                                // three-parameter overload throws on invoke and is skipped.
                                val cb = Proxy.newProxyInstance(
                                    types[2].classLoader,
                                    arrayOf(types[2])
                                ) { _, method, args ->
                                    when (method.name) {
                                        "onSuccess" -> {
                                            Log.i("Medallia", "SDK inicializado com sucesso")
                                            promise.resolve("Init success")
                                        }
                                        "onError" -> {
                                            val err = args?.get(0)
                                            Log.e("Medallia", "Erro na inicialização: $err")
                                            promise.reject("INIT_ERROR", "Erro na inicialização: $err")
                                        }
                                    }; null
                                }
                                m.invoke(null, act.applicationContext, token, cb)
                                return
                            }
                        }
                    } catch (t: Throwable) {
                        // A throw from one overload, whether a wrong signature or an exception
                        // inside init, is logged and moves on to the next candidate.
                        Log.w("Medallia", "Falha no overload $m", t)
                        continue
                    }
                }

                // Fallback: sdkInit(String)
                try {
                    // Reached only when no init overload returned normally. A failure here ends in
                    // the "no initialization method worked" rejection.
                    val m2 = mdClass.getMethod("sdkInit", String::class.java)
                    m2.invoke(null, token)
                    Log.i("Medallia", "SDK inicializado com sucesso via sdkInit")
                    promise.resolve("Init success")
                    return
                } catch (t: Throwable) {
                    promise.reject(
                        "INIT_ERROR",
                        "Nenhum método de inicialização funcionou. Verifique a versão do SDK."
                    )
                }
            } catch (t: Throwable) {
                // Catches throws the inner blocks do not handle, such as a SecurityException from
                // getDeclaredMethods or a throw from the promise.reject in the fallback.
                reportConfigError(t, promise)
            }
        } catch (t: Throwable) {
            // This is the outermost handler, for example for a failure while reading the current
            // Activity.
            Log.e("Medallia", "Erro geral ao inicializar SDK", t)
            promise.reject("INIT_ERROR", "Erro geral ao inicializar SDK: ${t.message}", t)
        }
    }

    /**
     * Tries showForm(String) first, then showForm(Context, String) with the React application
     * context. The promise resolves null on every path.
     */
    @ReactMethod
    fun showForm(formId: String, promise: Promise) {
        try {
            val mdClass = getMedalliaClass() ?: run {
                promise.resolve(null)
                return
            }
            return try {
                mdClass.getMethod("showForm", String::class.java).invoke(null, formId)
                promise.resolve(null)
            } catch (t: Throwable) {
                try {
                    mdClass.getMethod("showForm", Context::class.java, String::class.java)
                        .invoke(null, reactApplicationContext, formId)
                    promise.resolve(null)
                } catch (t2: Throwable) {
                    promise.resolve(null)
                }
            }
        } catch (t: Throwable) {
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun setCustomParameters(params: ReadableMap, promise: Promise) {
        try {
            // toHashMap converts the bridge map into a plain HashMap. If the conversion throws,
            // the call ends by resolving null.
            val hash = try { params.toHashMap() } catch (t: Throwable) { promise.resolve(null); return }
            val mdClass = try { getMedalliaClass() } catch (t: Throwable) { promise.resolve(null); return }
            if (mdClass == null) { promise.resolve(null); return }

            return try {
                // getMethod matches java.util.Map exactly, so a setter declared with HashMap or
                // another map type is not found, and the per-entry fallback runs.
                val m = mdClass.getMethod("setCustomParameters", Map::class.java)
                m.invoke(null, hash)
                promise.resolve(null)
            } catch (t: Throwable) {
                try {
                    // fallback: chama item a item
                    for ((k, v) in hash) {
                        val m2 = mdClass.getMethod("setCustomParameter", String::class.java, Any::class.java)
                        m2.invoke(null, k, v)
                    }
                    promise.resolve(null)
                } catch (_: Throwable) {
                    promise.resolve(null)
                }
            }
        } catch (t: Throwable) {
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun setCustomParameter(name: String, value: String, promise: Promise) {
        try {
            val mdClass = try { getMedalliaClass() } catch (t: Throwable) { promise.resolve(null); return }
            if (mdClass == null) { promise.resolve(null); return }

            return try {
                // The String overload is tried before the Object one because getMethod needs exact
                // parameter types; both receive the same String value.
                val m = mdClass.getMethod("setCustomParameter", String::class.java, String::class.java)
                m.invoke(null, name, value)
                promise.resolve(null)
            } catch (t: Throwable) {
                try {
                    val m2 = mdClass.getMethod("setCustomParameter", String::class.java, Any::class.java)
                    m2.invoke(null, name, value)
                    promise.resolve(null)
                } catch (_: Throwable) {
                    promise.resolve(null)
                }
            }
        } catch (t: Throwable) {
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun resetCustomParameters(promise: Promise) {
        try {
            val mdClass = getMedalliaClass()
            if (mdClass == null) { promise.resolve(null); return }
            try {
                // A zero-argument static lookup. Any failure, including a non-static method,
                // resolves null just as success does.
                val m = mdClass.getMethod("resetCustomParameters")
                m.invoke(null)
                promise.resolve(null)
            } catch (t: Throwable) {
                promise.resolve(null)
            }
        } catch (t: Throwable) {
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun setDebugLogEnabled(enabled: Boolean, promise: Promise) {
        try {
            val mdClass = getMedalliaClass()
            if (mdClass == null) { promise.resolve(null); return }
            try {
                // Same primitive-boolean lookup as in initialize; only a setter declared with
                // boolean matches.
                val m = mdClass.getMethod("setDebugLogEnabled", Boolean::class.java)
                m.invoke(null, enabled)
                promise.resolve(null)
            } catch (t: Throwable) {
                promise.resolve(null)
            }
        } catch (t: Throwable) {
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun stopSDK(promise: Promise) {
        try {
            val mdClass = getMedalliaClass()
            if (mdClass == null) { promise.resolve(null); return }
            try {
                // This module keeps no state of its own, so stopping needs no local cleanup here.
                val m = mdClass.getMethod("stopSDK")
                m.invoke(null)
                promise.resolve(null)
            } catch (t: Throwable) {
                promise.resolve(null)
            }
        } catch (t: Throwable) {
            promise.resolve(null)
        }
    }

    /**
     * Same log and rejection as initialize's outermost catch. Only reportConfigError calls it.
     */
    private fun reportGeneralError(t: Throwable, promise: Promise) {
        Log.e("Medallia", "Erro geral ao inicializar SDK", t)
        promise.reject("INIT_ERROR", "Erro geral ao inicializar SDK: ${t.message}", t)
    }

    /**
     * A throw from logging or from reject is passed to reportGeneralError, which makes a second
     * rejection attempt with the general message.
     */
    private fun reportConfigError(t: Throwable, promise: Promise) {
        try {
            Log.e("Medallia", "Erro na configuração", t)
            promise.reject("INIT_ERROR", "Erro na configuração: ${t.message}", t)
        } catch (e: Throwable) {
            reportGeneralError(e, promise)
        }
    }
}
