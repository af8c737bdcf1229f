/*
 * Signs a player in with Facebook, or links and unlinks a Facebook account, and publishes the
 * results through LiveData. link and login both register a callback on the shared callbackManager
 * and then start a login that asks for the email permission. On success, each sends a Graph "me"
 * request for name and email. link then attaches the account through the repository and reports
 * the outcome in linkSuccess, while login puts the profile and token into facebookInfo. unlink and
 * logout reverse these, updating mPlayerData.isFacebookUser and clearing state.
 */
package com.lanvavel.moonlight.models.viewmodels

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.lanvavel.moonlight.models.entities.Facebook
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.repositories.FacebookRepository
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.util.logging.Level
import org.json.JSONObject

class FacebookViewModel internal constructor(private val mPlayerData: PlayerData, private val mRepository: FacebookRepository) : ApplicationViewModel() {

    var facebookInfo: MutableLiveData<Facebook> = MutableLiveData()
    var linkSuccess: MutableLiveData<Boolean> = MutableLiveData()
    var unlinkSuccess: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * link and login both register their callbacks on this one manager, so it must receive the
     * hosting Activity's login results for either flow to finish.
     */
    var callbackManager: CallbackManager = CallbackManager.Factory.create()

    fun link(activity: Activity) {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                // If the result, its token, or the token's userId or token string is null, nothing
                // is posted, so linkSuccess observers get no answer at all.
                loginResult?.accessToken?.let { accessToken ->
                    if (accessToken.userId != null && accessToken.token != null) {
                        val request = GraphRequest.newMeRequest(accessToken) { jsonObject, response ->
                            try {
                                Log.println(Level.WARNING.intValue(), "facebooktag", jsonObject.toString())
                                // A Graph reply without an id counts as a failed link. A null
                                // jsonObject makes has throw, which the catch below turns into
                                // false.
                                if (jsonObject.has("id")) {
                                    // The player flag is set before linkSuccess is posted, so
                                    // observers reacting to the post already see the updated flag.
                                    mRepository.link(accessToken.userId, accessToken.token).doCustomSubscribe().subscribe { response ->
                                        mPlayerData.isFacebookUser = response.error == null
                                        linkSuccess.postValue(response.error == null)
                                    }
                                }else{
                                    linkSuccess.postValue(false)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                linkSuccess.postValue(false)
                            }
                        }
                        val parameters = Bundle()
                        parameters.putString("fields", "name,email")
                        request.parameters = parameters
                        request.executeAsync()
                    }
                }
            }

            override fun onCancel() {
                linkSuccess.postValue(false)
            }

            override fun onError(error: FacebookException?) {
                Log.println(Level.WARNING.intValue(), "facebooktag",error.toString())
                linkSuccess.postValue(false)
            }
        })
        // The callback is registered first, so it is in place before the login result can come
        // back.
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email"))
    }

    fun login(activity: Activity) {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                loginResult?.accessToken?.let { accessToken ->
                    if (accessToken.userId != null && accessToken.token != null) {
                        val request = GraphRequest.newMeRequest(accessToken) { jsonObject, response ->
                            try {
                                Log.println(Level.WARNING.intValue(), "facebooktag", jsonObject.toString())
                                // Unlike link, this flow posts nothing on a missing id, an
                                // exception, a cancel or an error, so facebookInfo simply stays
                                // unchanged.
                                if (jsonObject.has("id")) {
                                    handleSignInResultFacebook(jsonObject, accessToken)
                                    // This runs after facebookInfo is posted. postValue delivers
                                    // on the main thread later, so observers may still see the old
                                    // flag value.
                                    mPlayerData.isFacebookUser = true

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        val parameters = Bundle()
                        parameters.putString("fields", "name,email")
                        request.parameters = parameters
                        request.executeAsync()
                    }
                }
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException?) {
                Log.println(Level.WARNING.intValue(), "facebooktag",error.toString())
            }
        })
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email"))
    }

    fun logout() {
        // The app's permissions are revoked on Graph first. The local logout and reset run in the
        // callback whatever the response says.
        val request = GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, GraphRequest.Callback {
            LoginManager.getInstance().logOut()
            reset()
        })
        request.executeAsync()
    }

    override fun reset() {
        super.reset()
        // setValue applies at once, unlike postValue, so reset must run on the main thread, and a
        // pending posted value could still arrive afterwards.
        facebookInfo.value = null
    }

    private fun handleSignInResultFacebook(jsonObject: JSONObject, accessToken: AccessToken) {
        // optString gives a default string instead of throwing when a field is absent, for example
        // when email was not granted.
        facebookInfo.postValue(Facebook(
                jsonObject.optString("name"),
                jsonObject.optString("email"),
                accessToken.token,
                accessToken.userId))
    }

    fun unlink() {
        // Success depends only on response.error being null, and the player flag is set to the
        // opposite of that result.
        mRepository.unlink().doCustomSubscribe().subscribe { response ->
            // The account stays linked only when unlinking failed
            mPlayerData.isFacebookUser = response.error != null
            unlinkSuccess.postValue(response.error == null)
        }
    }
}
