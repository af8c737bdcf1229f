/*
 * Supplies the Live2D framework with Android-specific logging, file reading, model loading and
 * texture upload. Every read goes through FileManager.open, and any Throwable is caught and passed
 * to log. Callers therefore get null bytes or text, or a model left without that texture, instead
 * of an exception. setGL must run before loadTexture so that a GL handle reaches
 * LoadUtil.loadTexture, and loadLive2DModel builds its model from loadBytes.
 */
package com.lanvavel.moonlight.live2d

import android.util.Log
import com.lanvavel.moonlight.live2d.utils.FileManager
import com.lanvavel.moonlight.live2d.utils.LoadUtil
import javax.microedition.khronos.opengles.GL10
import jp.live2d.ALive2DModel
import jp.live2d.android.Live2DModelAndroid
import jp.live2d.framework.IPlatformManager
import org.koin.ext.getFullName

/**
 *
 *  プラットフォームに依存する処理
 *
 *
 */
class PlatformManager : IPlatformManager {

   /**
    * GL handle used only by loadTexture; it is null until setGL is called and is passed on
    * unchanged to LoadUtil.loadTexture.
    */
   private var gl:GL10? = null

    fun setGL(gl: GL10) {
        this.gl = gl
    }

    /**
     *
     *  ログ出力
     *
     * @param    text    ログ出力文字列
     */
    override fun log(text: String?) {
        // Null text, such as the message of a caught exception that has none, is skipped rather
        // than logged.
        if (text != null) {
            // The tag is the class's full name from Koin's getFullName, not TAG.
            Log.i (PlatformManager::class.getFullName(), text)
        }
    }


    /**
     *
     *  バイトデータの読み込み
     *
     * @param    path    ファイルのパス
     */
    override fun loadBytes(path: String): ByteArray? {
        // Stays null if opening or reading throws, so the caller receives null after the error is
        // logged.
        var buf: ByteArray? = null
        try {
            FileManager.open(path).use { inputStream ->

                buf = inputStream.readBytes()
                inputStream.close()
            }
        }
        catch (e: Throwable) {
            log( e.message )
        }

        return buf
    }


    /**
     *
     *  テキストデータの読み込み
     *
     * @param    path    ファイルのパス
     */
    override fun loadString(path: String): String? {
        var buf: String? = null
        try {
            // Same flow as loadBytes, but the whole file is decoded as UTF-8.
            FileManager.open(path).use { inputStream ->

                buf = inputStream.readBytes().toString(Charsets.UTF_8)
                inputStream.close()
            }
        }
        catch (e: Throwable) {
            log( e.message )
        }

        return buf
    }


    /**
     *
     *  Live2Dモデルの読み込み
     *
     * @param    path    ファイルのパス
     */
    override fun loadLive2DModel(path: String): ALive2DModel {
        // The model is built from the raw bytes that loadBytes returns.
        return Live2DModelAndroid.loadModel( loadBytes( path ) )
    }


    /**
     *
     *  テクスチャの読み込み
     *
     * @param    model    Live2Dモデルのモデルデータ
     * @param    no    テクスチャ番号
     * @param    path    テクスチャファイルのパス
     */
    override fun loadTexture(model: ALive2DModel?, no: Int, path: String) {
        try {
            // With a null model the file is still opened and closed but no texture is set. Errors,
            // including a failed cast to Live2DModelAndroid, are logged and swallowed.
            FileManager.open(path).use { inputStream ->
                if (model != null) {
                    (model as Live2DModelAndroid).setTexture(no,  LoadUtil.loadTexture(gl, inputStream, true) )
                }
                inputStream.close()
            }
        }
        catch (e: Throwable) {
            log( e.message )
        }
    }


    companion object {
        /**
         *
         *  ログのタグ
         */
        const val TAG = "Live2D App"
    }
}
