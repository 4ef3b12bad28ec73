package com.telnevio.smartv3.biz.ai.completion.chat

/** One streamed piece of a chat answer: each choice holds the text added since the last piece. */
class ChatCompletionResult(var choices: List<Choice> = listOf()) {
    class Choice(var delta: Delta = Delta())

    /** A piece without text (the first and last ones) adds "". */
    class Delta(var content: String = "")
}
