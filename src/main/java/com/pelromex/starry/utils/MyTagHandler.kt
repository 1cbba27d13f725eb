/*
 * Lets Html.fromHtml style custom tags: each opening tag pushes a span and leaves a zero-length
 * inclusive-exclusive marker at the end of the text, and the closing tag pops the span, removes
 * the marker and sets the span from the marker's start to the current end.
 */
package com.pelromex.starry.utils

import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.BulletSpan
import android.text.style.UnderlineSpan

import org.xml.sax.XMLReader

class MyTagHandler : Html.TagHandler {

    private val _format_stack = ArrayList<Any>()

    override fun handleTag(open_tag: Boolean, tag: String, output: Editable, reader: XMLReader?) {

        if (tag.startsWith("ul")){
            processBullet(open_tag, output)

        }else if (tag.matches(Regex(".[a-fA-F0-9]{6}"))){
            processBackgroundColor(open_tag,output,tag.substring(1))

        }else if (tag.contains("underline")){
            processUnderlineText(open_tag,output,tag.substring(1))

        }
    }


    private fun processBullet(open_tag: Boolean, output: Editable) {
        val len = output.length
        if (open_tag) {
            val bullet = BulletSpan(2)
            _format_stack.add(bullet)
            output.setSpan(bullet, len, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            applySpan(output, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun processBackgroundColor(open_tag: Boolean, output: Editable,color:String) {
        val len = output.length
        if (open_tag) {
            val backgroundColor = BackgroundColorSpan(Color.parseColor("#$color"))
            _format_stack.add(backgroundColor)
            output.setSpan(backgroundColor,len,len,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }else{
            applySpan(output, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun processUnderlineText(open_tag: Boolean, output: Editable,color:String) {
        val len = output.length
        if (open_tag) {
            val underLine=UnderlineSpan ()
            _format_stack.add(underLine)
            output.setSpan(underLine,len,len,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }else{
            applySpan(output, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    /**
     * Scans from the end for the last span of that class still carrying exactly the
     * inclusive-exclusive flag, which this handler's markers have and the spans it closes do not;
     * returns null when none is found.
     */
    private fun getLast(text: Editable, kind: Class<*>): Any? {
        val objs = text.getSpans(0, text.length, kind)

        if (objs.isNotEmpty())
        {
            for (i in objs.size downTo 1) {
                if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_INCLUSIVE_EXCLUSIVE) {
                    return objs[i - 1]
                }
            }
        }
        return null
    }

    private fun applySpan(text: Editable, len: Int, flags: Int) {
        // A closing tag with nothing open is ignored.
        if (_format_stack.isEmpty())
            return

        // Takes the last entry, so each closing tag is paired with the innermost open span.
        val obj = _format_stack.removeAt(_format_stack.size - 1)
        val where = getLast(text, obj.javaClass)
        val start = text.getSpanStart(where)
        text.removeSpan(where)

        // Tags that enclose no text add no span: opening at 5 and closing at 5 only drops the
        // marker, while closing at 12 styles 5 to 12.
        if (start != len) {
            text.setSpan(obj, start, len, flags)
        }
    }


}
