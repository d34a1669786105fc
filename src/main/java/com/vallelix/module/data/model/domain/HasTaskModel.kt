package com.vallelix.module.data.model.domain

/** A message that is a task: who it goes to decides its [Type]. */
interface HasTaskModel {
    /**
     * This is nullable besides having UNKNOWN, so readers must handle both null and UNKNOWN.
     */
    val taskType: Type?

    /**
     * INDIVIDUAL: one user; SHARED: a group or network where one completion counts for all; SPLIT: a
     * group or network where each assignee completes their own part.
     */
    enum class Type { INDIVIDUAL, SHARED, SPLIT, UNKNOWN }
}
