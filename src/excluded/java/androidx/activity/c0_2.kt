/*
 * Finds three private InputMethodManager fields by reflection, makes each accessible and passes
 * them to e0_2 in the order mH, served view, next served view. If any field is missing, it returns
 * the shared d0_2.a instead. Only NoSuchFieldException is caught.
 */
package androidx.activity

import android.view.inputmethod.InputMethodManager
import functions.Action

class c0_2(arity: Int) : kotlin.jvm.internal.j_2(arity), Action {
    override fun invoke(): Any {
        return try {
            val servedViewField = InputMethodManager::class.java.getDeclaredField("mServedView")
            servedViewField.isAccessible = true

            val nextServedViewField = InputMethodManager::class.java.getDeclaredField("mNextServedView")
            nextServedViewField.isAccessible = true

            val mHField = InputMethodManager::class.java.getDeclaredField("mH")
            mHField.isAccessible = true

            e0_2(mHField, servedViewField, nextServedViewField)
        } catch (e: NoSuchFieldException) {
            d0_2.a
        }
    }

    companion object {
        @JvmField
        val v = c0_2(0)
    }
}
