package hu.teldetro.app.data

/**
 * Backend szerepkor-mapping:
 *   INSIDER, ADMIN          -> UI        INSIDER
 *   PARTNER                 -> UI        PARTNER
 *   USER, CUSTOMER, egyeb   -> UI        USER
 *   null                    -> UI        GUEST
 */
enum class UserRole {
    GUEST, USER, PARTNER, INSIDER;

    companion object {
        /**
         * Matching is case-insensitive, so "admin" and "Admin" both give INSIDER.
         */
        fun fromBackend(raw: String?): UserRole = when (raw?.uppercase()) {
            "PARTNER" -> PARTNER
            "INSIDER", "ADMIN" -> INSIDER
            "USER", "CUSTOMER" -> USER
            // Only null gives GUEST; an unknown or empty string falls through to USER.
            null -> GUEST
            else -> USER
        }
    }
}
