package com.vallelix.dagger

import javax.inject.Qualifier

/** Rx scheduler for blocking work: network and database. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoScheduler

/** Rx scheduler of the main thread. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UiScheduler

/** Rx scheduler for CPU-bound work. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ComputationScheduler

/** Rx scheduler for timed operators: throttling, delays, intervals. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class TimerScheduler

/** Rx scheduler that runs its work one item at a time, in order. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SingleThreadScheduler

/** Coroutine dispatcher for blocking work: network and database. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoDispatcher
