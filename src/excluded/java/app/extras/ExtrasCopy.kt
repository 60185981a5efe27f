package app.extras

import app.common.ExtrasBase

/** Extras that start out as a copy of another extras object. */
class ExtrasCopy : ExtrasBase {

    /**
     * flags is ignored; the entries are copied from ExtrasDefaults.initial.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(flags: Int) : this(ExtrasDefaults.initial)

    /**
     * Both extras maps must be LinkedHashMaps, or the casts throw.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(initialExtras: ExtrasBase) : super(3) {
        (this.extras as java.util.LinkedHashMap<Any?, Any?>).putAll(initialExtras.extras as java.util.LinkedHashMap<Any?, Any?>)
    }
}
