/*
 * Mutable holder for a guideline's title, description and an HTML string.
 */
package com.pelromex.starry.model

class GuidelineModel (var title:String,var description:String,var htmlString:String)
