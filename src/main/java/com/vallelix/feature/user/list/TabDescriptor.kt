package com.vallelix.feature.user.list

import android.os.Parcelable
import com.vallelix.usecase.GetUsersUseCase.UsersCollectionType
import kotlinx.parcelize.Parcelize

/** One tab of the user list: the users it shows. */
@Parcelize
data class TabDescriptor(val collectionType: UsersCollectionType) : Parcelable
