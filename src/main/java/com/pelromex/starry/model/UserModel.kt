/*
 * Read-only holder of a user's name, identifier and email fields, set only at construction.
 */
package com.pelromex.starry.model

class UserModel (

        val displayName:String,
        val dn:String,
        val givenName:String,
        val lastName:String,
        val userPrincipalName:String,
        val empID:String,
        val sAMAccountName:String,
        val cn:String,
        val userEmail:String
)
