/*
 * Applies the unary plus operator in the RuleType receiver scope to six message types in turn,
 * inside an extension on RuleType. No message type outside those six is passed.
 */
package com.vallelix.feature.options.message

import com.vallelix.feature.options.RuleType
import com.vallelix.module.data.model.domain.MessageModel

internal fun RuleType<MessageModel.Type>.reportMessageRuleTypes() {
    +MessageModel.Type.APP_UPDATE
    +MessageModel.Type.UPDATE
    +MessageModel.Type.COMMENT
    +MessageModel.Type.EVENT
    +MessageModel.Type.NEWS
    +MessageModel.Type.POLL
}
