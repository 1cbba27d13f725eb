/*
 * Holds the eleven read-only values of one helpdesk record, all non-null strings except the isZoom
 * flag. The values are set once, at construction, and never change afterwards.
 */
package com.pelromex.starry.model

class ITHelpdeskModel(
    probDescription: String,
    refId: String,
    problemId: String,
    projectName: String,
    projectId: String,
    service: String,
    title: String,
    creationTime: String,
    lastOperatedTime: String,
    currentState: String,
    isZoom: Boolean
) {
    val probDescription: String
    val refId: String
    val problemId: String
    val projectName: String
    val projectId: String
    val service: String
    val title: String
    val creationTime: String
    val lastOperatedTime: String
    val currentState: String
    val isZoom: Boolean

    /**
     * Inside init a bare name means the constructor parameter, so this. is needed to reach the
     * property. Each val has no initializer and must be assigned exactly once here, or the class
     * does not compile.
     */
    init {
        this.probDescription = probDescription
        this.refId = refId
        this.problemId = problemId
        this.projectName = projectName
        this.projectId = projectId
        this.service = service
        this.title = title
        this.creationTime = creationTime
        this.lastOperatedTime = lastOperatedTime
        this.currentState = currentState
        this.isZoom = isZoom
    }
}
