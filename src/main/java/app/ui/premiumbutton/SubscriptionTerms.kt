/*
 * Builds the subscription terms block. Five string resources are joined into one paragraph, and
 * two link titles are appended as underlined spans tagged with asset paths. The result is drawn as
 * centered clickable text. Tapping a link span passes that span's path to onLinkClick. Each append
 * sits between a matching push and pop, so the builder's style stack stays balanced.
 */
package app.ui.premiumbutton

import android.util.Log
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import app.tabs.LordevioThemeAccessor as AppTheme
import editor.video.motion.fast.slow.R

@Composable
fun subscriptionTerms(
    onLinkClick: (String) -> Unit = {}
) {
    val terms1 = stringResource(R.string.subscription_terms_1)
    val terms2 = stringResource(R.string.subscription_terms_2)
    val terms3 = stringResource(R.string.subscription_terms_3)
    val terms4 = stringResource(R.string.subscription_terms_4)
    val terms5 = stringResource(R.string.subscription_terms_5)
    // Parts are joined with a space when the first one starts or ends with a period, else on new lines
    val separator =
        if (terms1.startsWith(".") || terms1.endsWith(".")) " " else "\n"
    // With terms1 as "Cancel anytime." the separator is a space, so the parts run on as one
    // paragraph; otherwise each part starts on its own line.
    val termsText = (listOf(
        terms1,
        terms2,
        terms3,
        terms4,
        terms5
    ) as Iterable<String>).joinToString(separator = separator)
    // This order sets the order of the links in the output, and buildAnnotatedTerms recognises
    // each entry by comparing it to these same resources.
    val linkTitles =
        listOf<String>(
            stringResource(R.string.terms_of_use_premium),
            stringResource(R.string.privacy_policy_premium)
        )
    // The wrapper is rebuilt only when onLinkClick changes, so recomposing with the same callback
    // keeps the same lambda.
    val onClick = remember(onLinkClick) {
        { str: String ->
            onLinkClick(str)
        }
    }
    termsLinksText(termsText, linkTitles, onClick)
}

@Composable
private fun termsLinksText(
    text: String,
    linkTitles: List<String>,
    onLinkClick: (String) -> Unit
) {
    val annotatedTerms = buildAnnotatedTerms(
        text,
        linkTitles
    )
    val style = AppTheme.typography.body
    val update = style.copy(
        color = colorResource(R.color.subscription_terms),
        textAlign = TextAlign.Center
    )
    // Looks up the annotation that covers the tapped character. The two tagged spans never
    // overlap, so at most one callback fires, and a tap on body text or a separator finds nothing.
    val onClick = remember(annotatedTerms, onLinkClick) {
        { offset: Int ->
            val terms = annotatedTerms.getStringAnnotations("terms", offset, offset).firstOrNull()
            if (terms != null) {
                Log.d("ANNOTATION", terms.item)
                onLinkClick(terms.item)
            }
            val policy = annotatedTerms.getStringAnnotations("policy", offset, offset).firstOrNull()
            if (policy != null) {
                Log.d("ANNOTATION", policy.item)
                onLinkClick(policy.item)
            }
        }
    }

    ClickableText(
        text = annotatedTerms,
        style = update,
        onClick = onClick
    )
}

@Composable
private fun buildAnnotatedTerms(
    text: String,
    linkTitles: List<String>
): AnnotatedString {
    // For two titles the output is the text, two newlines, then "title1 | title2", with only the
    // titles tagged and underlined.
    val builder = AnnotatedString.Builder()
    val styleIndex = builder.pushStyle(
        SpanStyle(
            color = colorResource(R.color.subscription_terms),
            fontSize = 7.sp
        )
    )
    // Popping in finally keeps the style stack balanced even if append throws, so later spans do
    // not inherit this style.
    try {
        builder.append("$text\n\n")
    } finally {
        builder.pop(styleIndex)
    }
    for ((index, str) in linkTitles.withIndex()) {
        // Titles are matched by their text. An entry that matches neither resource adds no text
        // but still gets a separator after it.
        if (str == stringResource(R.string.terms_of_use_premium)) {
            builder.pushStringAnnotation(
                "terms",
                "file:///android_asset/docs/tou.html"
            )
            val styleIndex2 = builder.pushStyle(
                SpanStyle(
                    color = colorResource(R.color.subscription_terms),
                    fontSize = 7.sp,
                    textDecoration = TextDecoration.Underline
                )
            )

            try {
                builder.append(str)
            } finally {
                builder.pop(styleIndex2)
            }

            // This pops the string annotation. Because it closes only after the title is appended,
            // the tagged range covers exactly the title.
            builder.pop()
        } else {
            val equal2 =
                str == stringResource(R.string.privacy_policy_premium)
            if (equal2) {
                builder.pushStringAnnotation(
                    "policy",
                    "file:///android_asset/docs/policy.html"
                )
                val pushStyleResult3 = builder.pushStyle(
                    SpanStyle(
                        color = colorResource(R.color.subscription_terms),
                        fontSize = 7.sp,
                        textDecoration = TextDecoration.Underline
                    )
                )

                try {
                    builder.append(str)
                } finally {
                    builder.pop(pushStyleResult3)
                }
                builder.pop()
            }
        }
        // A separator goes after every entry except the last, so a single title gets none.
        if (index != linkTitles.lastIndex) {
            val pushStyleResult4 = builder.pushStyle(
                SpanStyle(
                    color = colorResource(R.color.subscription_terms),
                    fontSize = 7.sp
                )
            )

            try {
                builder.append(" | ")
            } finally {
                builder.pop(pushStyleResult4)
            }
        }
    }
    return builder.toAnnotatedString()
}
