package app.editor.nav

import androidx.compose.ui.platform.k0_2
import app.tabs.ThemeAccessor
import app.ui.premiumbutton.ImageCard
import com.lordevio.ui.router.Action
import e0.c1_2
import e0.h_2
import e0.i_2
import e0.w1_2
import editor.video.motion.fast.slow.R
import app.collage.layout.d_2
import l0.c_2
import p0.f_2
import t.b_2
import t.l_2
import u0.c0_2
import w.d0_2
import w.e_2
import w.f0_2
import w.g0_2
import w.k_2
import w.m_2
import w.w_2

/**
 * Parameter slot bits in changed: onAction uses mask 0xe (4 or 2); bit 0 is set only by the
 * restart call at the end. In default, bit 0 set means onAction falls back to NoOpActionCallback.
 */
public fun MainScreen(onAction: ((Action, Boolean) -> Unit)?, composer: i_2, changed: Int, default: Int) {
    var dirty = changed
    val composer = composer.p(152816309)
    var actionHandler = onAction
    if ((changed and 0xe) == 0) {
        // Fills the onAction slot only when the caller left it empty. With default bit 0 set, the
        // N check is skipped and the slot gets 2.
        dirty = (if ((default and 1) == 0 && composer.N(onAction)) 4 else 2) or changed
    }
    // Skip when nothing changed since the last composition
    if (((dirty and 0xb) xor 2) == 0 && composer.s()) {
        composer.z()
    } else {
        // Taken when bit 0 of changed is set and C() is false. This path never swaps in the
        // default handler, but the restart at the end passes the already-substituted
        // actionHandler.
        if ((changed and 1) != 0 && !composer.C()) {
            composer.n()
            if ((default and 1) != 0) {
                dirty = dirty and 0xe.inv()
            }
        } else {
            composer.o()
            if ((default and 1) != 0) {
                // A default handler clears the slot, so its bits no longer describe the caller's
                // onAction.
                actionHandler = NoOpActionCallback
                dirty = dirty and 0xe.inv()
            }
            composer.M()
        }
        val currentOnAction = actionHandler
        val baseModifier = f_2.q0
        val boxModifier = b_2.d(g0_2.k(baseModifier, 0.0f, 1, null), ThemeAccessor.colors(composer, 0).c(), null, 2, null)

        // Full-screen box painted with the theme background
        composer.e(-1990474327)
        val measurePolicy = e_2.i(p0.a_2.a.j(), false, composer, 0)
        composer.e(1376089394)
        val density = composer.L(k0_2.d())
        val layoutDirection = composer.L(k0_2.g())
        val viewConfiguration = composer.L(k0_2.i())
        val uiNode = i1.a_2.l0
        val factory = uiNode.a()
        val materializer = g1.p_2.b(boxModifier)
        if (composer.u() !is e0.e_2<*>) {
            h_2.c()
        }
        composer.r()
        if (composer.m()) {
            composer.H(factory)
        } else {
            composer.D()
        }
        composer.t()
        val updater = w1_2.a(composer)
        w1_2.c(updater, measurePolicy, uiNode.d())
        w1_2.c(updater, density, uiNode.b())
        w1_2.c(updater, layoutDirection, uiNode.c())
        w1_2.c(updater, viewConfiguration, uiNode.f())
        composer.h()
        materializer(c1_2.a(c1_2.b(composer)), composer, 0)
        composer.e(2058660585)
        composer.e(-1253629305)
        val boxScopeInstance = w.g_2.a
        // Copied to a val so the content lambda captures this pass's flags.
        val dirtyFlags = dirty
        w.h_2.a(
            g0_2.k(baseModifier, 0.0f, 1, null),
            null,
            false,
            c_2.b(composer, -819896065, true, { boxScope: w.i_2, contentComposer: i_2, contentChanged: Int ->
                val scopeDirty = if ((contentChanged and 0xe) == 0) contentChanged or (if (contentComposer.N(boxScope)) 4 else 2) else contentChanged
                // Mask 0x5b and xor 0x12: bits 1 and 4 must be set and bits 0, 3 and 6 clear.
                if (((scopeDirty and 0x5b) xor 0x12) == 0 && contentComposer.s()) {
                    contentComposer.z()
                } else {
                    // Three buttons per row, minus the spacing around them
                    val itemSize = a2.h_2.f(a2.h_2.f(boxScope.b() / 3) - a2.h_2.f(10))
                    val backgroundPainter = l1.e_2.c(R.drawable.main_screen_background, contentComposer, 0)
                    val rootModifier = f_2.q0
                    l_2.a(backgroundPainter, null, g0_2.k(rootModifier, 0.0f, 1, null), null, d_2.a.b(), 0.0f, null, contentComposer, 440, 104)
                    val brushCompanion = u0.u_2.a
                    val colorCompanion = c0_2.b
                    val gradientColors = listOf(c0_2.g(colorCompanion.d()), c0_2.g(colorCompanion.a()))
                    val shadeModifier = g0_2.n(
                        g0_2.m(
                            b_2.b(rootModifier, u0.u_2.a_2.e(brushCompanion, gradientColors, 0.0f, 400.0f, 0, 10, null), null, 0.0f, 6, null),
                            0.0f, 1, null
                        ),
                        a2.h_2.f(225)
                    )
                    val alignmentCompanion = p0.a_2.a
                    // Gradient shade at the bottom of the screen
                    e_2.a(boxScope.a(shadeModifier, alignmentCompanion.a()), contentComposer, 0)
                    ActionButtons(
                        w_2.j(g0_2.m(boxScope.a(rootModifier, alignmentCompanion.a()), 0.0f, 1, null), 0.0f, 0.0f, 0.0f, a2.h_2.f(114), 7, null),
                        currentOnAction,
                        itemSize,
                        contentComposer,
                        (dirtyFlags shl 3) and 0x70
                    )
                }
            }) as (w.i_2, i_2, Int) -> Unit,
            composer,
            3078,
            6
        )
        // These five calls mirror, in reverse, the five opened at 56, 58, 68, 82 and 83, with K in
        // r()'s position. Changing one side needs the other changed too.
        composer.J()
        composer.J()
        composer.K()
        composer.J()
        composer.J()
    }
    val scopeUpdate = composer.x()
    if (scopeUpdate != null) {
        // Restart reuses the resolved handler and passes changed with bit 0 set, so the restarted
        // call takes the line-38 path.
        val restartAction = actionHandler
        scopeUpdate.a { restartComposer: i_2, _: Int ->
            MainScreen(restartAction, restartComposer, changed or 1, default)
        }
    }
}

/**
 * Slots in changed: modifier 0xe (4/2), onAction 0x70 (32/16), itemSize 0x380 (256/128).
 */
private fun ActionButtons(modifier: f_2, onAction: ((Action, Boolean) -> Unit)?, itemSize: Float, composer: i_2, changed: Int) {
    var dirty = changed
    val composer = composer.p(-804175397)
    if ((changed and 0xe) == 0) {
        dirty = (if (composer.N(modifier)) 4 else 2) or changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composer.N(onAction)) 32 else 16)
    }
    if ((changed and 0x380) == 0) {
        dirty = dirty or (if (composer.g(itemSize)) 256 else 128)
    }
    // 0x92 = 2 + 16 + 128, so all three slots must hold their lower value, with bits 0, 3, 6 and 9
    // clear.
    if (((dirty and 0x2db) xor 0x92) == 0 && composer.s()) {
        composer.z()
    } else {
        val modifierFlags = dirty and 0xe

        // Column holding the two rows of buttons
        composer.e(-1113030915)
        val arrangement = w.c_2.a
        val verticalArrangement = arrangement.d()
        val alignmentCompanion = p0.a_2.a
        val horizontalAlignment = alignmentCompanion.g()
        val shiftedFlags = modifierFlags shr 3
        val columnPolicy = k_2.a(verticalArrangement, horizontalAlignment, composer, (shiftedFlags and 0x70) or (shiftedFlags and 0xe))
        composer.e(1376089394)
        val density = composer.L(k0_2.d())
        val layoutDirection = composer.L(k0_2.g())
        val viewConfiguration = composer.L(k0_2.i())
        val uiNode = i1.a_2.l0
        val factory = uiNode.a()
        val materializer = g1.p_2.b(modifier)
        // For every modifierFlags value in 0..0xe, the 0x1c00 mask leaves 0. For example, 4
        // becomes 32, then 0x4000, then 0, so columnFlags is 6.
        val columnFlags = ((((modifierFlags shl 3) and 0x70) shl 9) and 0x1c00) or 6
        if (composer.u() !is e0.e_2<*>) {
            h_2.c()
        }
        composer.r()
        if (composer.m()) {
            composer.H(factory)
        } else {
            composer.D()
        }
        composer.t()
        val updater = w1_2.a(composer)
        w1_2.c(updater, columnPolicy, uiNode.d())
        w1_2.c(updater, density, uiNode.b())
        w1_2.c(updater, layoutDirection, uiNode.c())
        w1_2.c(updater, viewConfiguration, uiNode.f())
        composer.h()
        materializer(c1_2.a(c1_2.b(composer)), composer, (columnFlags shr 3) and 0x70)
        composer.e(2058660585)
        composer.e(276693625)
        if (((((columnFlags shr 9) and 0xe) and 0xb) xor 2) == 0 && composer.s()) {
            composer.z()
        } else {
            val columnScopeInstance = m_2.a
            if ((((((modifierFlags shr 6) and 0x70) or 6) and 0x51) xor 0x10) == 0 && composer.s()) {
                composer.z()
            } else {
                // First row: speed, collage, reverse
                val firstRowArrangement = arrangement.a()
                val baseModifier = f_2.q0
                // Only the first row gets this w_2.j wrapper with 6; the second row, at 287, has
                // none.
                val firstRowModifier = w_2.j(g0_2.m(baseModifier, 0.0f, 1, null), 0.0f, 0.0f, 0.0f, a2.h_2.f(6), 7, null)
                composer.e(-1989997165)
                val firstRowPolicy = d0_2.b(firstRowArrangement, alignmentCompanion.h(), composer, 0)
                composer.e(1376089394)
                val firstRowDensity = composer.L(k0_2.d())
                val firstRowLayoutDirection = composer.L(k0_2.g())
                val firstRowViewConfiguration = composer.L(k0_2.i())
                val firstRowFactory = uiNode.a()
                val firstRowMaterializer = g1.p_2.b(firstRowModifier)
                if (composer.u() !is e0.e_2<*>) {
                    h_2.c()
                }
                composer.r()
                if (composer.m()) {
                    composer.H(firstRowFactory)
                } else {
                    composer.D()
                }
                composer.t()
                val firstRowUpdater = w1_2.a(composer)
                w1_2.c(firstRowUpdater, firstRowPolicy, uiNode.d())
                w1_2.c(firstRowUpdater, firstRowDensity, uiNode.b())
                w1_2.c(firstRowUpdater, firstRowLayoutDirection, uiNode.c())
                w1_2.c(firstRowUpdater, firstRowViewConfiguration, uiNode.f())
                composer.h()
                firstRowMaterializer(c1_2.a(c1_2.b(composer)), composer, 0)
                composer.e(2058660585)
                composer.e(-326682362)
                val rowScopeInstance = f0_2.a

                val speedPainter = l1.e_2.c(R.drawable.main_ic_speed, composer, 0)
                val speedTitle = l1.g_2.b(R.string.multiscreen_section_speed, composer, 0)
                val speedColor = ThemeAccessor.colors(composer, 0).d()
                val speedShape = ThemeAccessor.shapes(composer, 0).a()
                val speedModifier = w_2.h(baseModifier, a2.h_2.f(3.0f), 0.0f, 2, null)
                composer.e(-3686930)
                val speedChanged = composer.N(onAction)
                var speedClick: Any? = composer.f()
                // A new lambda is stored only when the N check is true or the stored value is
                // identical to i_2.a.a(). Otherwise the earlier lambda is reused.
                if (speedChanged || speedClick === i_2.a.a()) {
                    // A null onAction passes composition but throws on click. Every button passes
                    // false as the second argument.
                    speedClick = { onAction!!.invoke(Action.SlowFast, false) }
                    composer.E(speedClick)
                }
                composer.J()
                val speedOnClick = speedClick as () -> Unit
                // Moves the itemSize slot 0x380 up 12 bits into 0x380000. For example, 256 becomes
                // 0x100000. The same flags serve all three cards in this row.
                val firstRowCardFlags = ((dirty shl 12) and 0x380000) or 0x1006
                ImageCard(speedModifier, speedColor, speedShape, speedPainter, speedTitle, speedOnClick, itemSize, false, composer, firstRowCardFlags, 128)

                val collagePainter = l1.e_2.c(R.drawable.main_ic_collage, composer, 0)
                val collageTitle = l1.g_2.b(R.string.effect_collage, composer, 0)
                val collageColor = ThemeAccessor.colors(composer, 0).d()
                val collageShape = ThemeAccessor.shapes(composer, 0).a()
                val collageModifier = w_2.h(baseModifier, a2.h_2.f(3.0f), 0.0f, 2, null)
                composer.e(-3686930)
                val collageChanged = composer.N(onAction)
                var collageClick: Any? = composer.f()
                if (collageChanged || collageClick === i_2.a.a()) {
                    collageClick = { onAction!!.invoke(Action.Collage, false) }
                    composer.E(collageClick)
                }
                composer.J()
                ImageCard(collageModifier, collageColor, collageShape, collagePainter, collageTitle, collageClick as () -> Unit, itemSize, false, composer, firstRowCardFlags, 128)

                val reversePainter = l1.e_2.c(R.drawable.main_ic_reverse, composer, 0)
                val reverseTitle = l1.g_2.b(R.string.main_reverse, composer, 0)
                val reverseColor = ThemeAccessor.colors(composer, 0).d()
                val reverseShape = ThemeAccessor.shapes(composer, 0).a()
                val reverseModifier = w_2.h(baseModifier, a2.h_2.f(3.0f), 0.0f, 2, null)
                composer.e(-3686930)
                val reverseChanged = composer.N(onAction)
                var reverseClick: Any? = composer.f()
                if (reverseChanged || reverseClick === i_2.a.a()) {
                    reverseClick = { onAction!!.invoke(Action.Reverse, false) }
                    composer.E(reverseClick)
                }
                composer.J()
                ImageCard(reverseModifier, reverseColor, reverseShape, reversePainter, reverseTitle, reverseClick as () -> Unit, itemSize, false, composer, firstRowCardFlags, 128)
                // Mirror, in reverse, the five calls opened at 204, 206, 215, 229 and 230 for this
                // row.
                composer.J()
                composer.J()
                composer.K()
                composer.J()
                composer.J()

                // Second row: merge, effects, templates
                val secondRowArrangement = arrangement.a()
                val secondRowModifier = g0_2.m(baseModifier, 0.0f, 1, null)
                composer.e(-1989997165)
                val secondRowPolicy = d0_2.b(secondRowArrangement, alignmentCompanion.h(), composer, 0)
                composer.e(1376089394)
                val secondRowDensity = composer.L(k0_2.d())
                val secondRowLayoutDirection = composer.L(k0_2.g())
                val secondRowViewConfiguration = composer.L(k0_2.i())
                val secondRowFactory = uiNode.a()
                val secondRowMaterializer = g1.p_2.b(secondRowModifier)
                if (composer.u() !is e0.e_2<*>) {
                    h_2.c()
                }
                composer.r()
                if (composer.m()) {
                    composer.H(secondRowFactory)
                } else {
                    composer.D()
                }
                composer.t()
                val secondRowUpdater = w1_2.a(composer)
                w1_2.c(secondRowUpdater, secondRowPolicy, uiNode.d())
                w1_2.c(secondRowUpdater, secondRowDensity, uiNode.b())
                w1_2.c(secondRowUpdater, secondRowLayoutDirection, uiNode.c())
                w1_2.c(secondRowUpdater, secondRowViewConfiguration, uiNode.f())
                composer.h()
                secondRowMaterializer(c1_2.a(c1_2.b(composer)), composer, 0)
                composer.e(2058660585)
                composer.e(-326682362)

                val mergePainter = l1.e_2.c(R.drawable.main_ic_merge, composer, 0)
                val mergeTitle = l1.g_2.b(R.string.main_merge, composer, 0)
                val mergeColor = ThemeAccessor.colors(composer, 0).d()
                val mergeShape = ThemeAccessor.shapes(composer, 0).a()
                val mergeModifier = w_2.h(baseModifier, a2.h_2.f(3.0f), 0.0f, 2, null)
                composer.e(-3686930)
                val mergeChanged = composer.N(onAction)
                var mergeClick: Any? = composer.f()
                if (mergeChanged || mergeClick === i_2.a.a()) {
                    mergeClick = { onAction!!.invoke(Action.Merge, false) }
                    composer.E(mergeClick)
                }
                composer.J()
                val mergeOnClick = mergeClick as () -> Unit
                // Gives the same value as firstRowCardFlags, kept separate so the templates card
                // can reuse itemSizeFlags with other low bits.
                val itemSizeFlags = (dirty shl 12) and 0x380000
                val secondRowCardFlags = itemSizeFlags or 0x1006
                ImageCard(mergeModifier, mergeColor, mergeShape, mergePainter, mergeTitle, mergeOnClick, itemSize, false, composer, secondRowCardFlags, 128)

                val effectsPainter = l1.e_2.c(R.drawable.ic_effects_main, composer, 0)
                val effectsTitle = l1.g_2.b(R.string.main_effects, composer, 0)
                val effectsColor = ThemeAccessor.colors(composer, 0).d()
                val effectsShape = ThemeAccessor.shapes(composer, 0).a()
                val effectsModifier = w_2.h(baseModifier, a2.h_2.f(3.0f), 0.0f, 2, null)
                composer.e(-3686930)
                val effectsChanged = composer.N(onAction)
                var effectsClick: Any? = composer.f()
                if (effectsChanged || effectsClick === i_2.a.a()) {
                    effectsClick = { onAction!!.invoke(Action.Effects, false) }
                    composer.E(effectsClick)
                }
                composer.J()
                ImageCard(effectsModifier, effectsColor, effectsShape, effectsPainter, effectsTitle, effectsClick as () -> Unit, itemSize, false, composer, secondRowCardFlags, 128)

                val templatesPainter = l1.e_2.c(R.drawable.ic_templates_main, composer, 0)
                val templatesTitle = l1.g_2.b(R.string.video_templates, composer, 0)
                val templatesColor = ThemeAccessor.colors(composer, 0).d()
                val templatesShape = ThemeAccessor.shapes(composer, 0).a()
                val templatesModifier = w_2.h(baseModifier, a2.h_2.f(3.0f), 0.0f, 2, null)
                composer.e(-3686930)
                val templatesChanged = composer.N(onAction)
                var templatesClick: Any? = composer.f()
                if (templatesChanged || templatesClick === i_2.a.a()) {
                    templatesClick = { onAction!!.invoke(Action.VideoTemplates, false) }
                    composer.E(templatesClick)
                }
                composer.J()
                // Only this card passes true as its eighth argument and 0 as its last; its flags
                // add 0xc00000 to the shared 0x1006.
                ImageCard(templatesModifier, templatesColor, templatesShape, templatesPainter, templatesTitle, templatesClick as () -> Unit, itemSize, true, composer, itemSizeFlags or 0xc01006, 0)
                // Mirror, in reverse, the five calls opened at 288, 290, 299, 313 and 314 for the
                // second row.
                composer.J()
                composer.J()
                composer.K()
                composer.J()
                composer.J()
            }
        }
        // Mirror, in reverse, the five calls opened at 159, 166, 177, 191 and 192 for the column.
        composer.J()
        composer.J()
        composer.K()
        composer.J()
        composer.J()
    }
    val scopeUpdate = composer.x()
    if (scopeUpdate != null) {
        // Restart passes changed with bit 0 set, keeping the captured modifier, onAction and
        // itemSize.
        scopeUpdate.a { restartComposer: i_2, _: Int ->
            ActionButtons(modifier, onAction, itemSize, restartComposer, changed or 1)
        }
    }
}
