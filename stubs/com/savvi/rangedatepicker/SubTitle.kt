// Stand-in for the savvi range date picker library (no registry serves it): a caption for one date.
package com.savvi.rangedatepicker

import java.util.Date

class SubTitle(val date: Date, val title: String)
