package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import com.melnolio.delivery.ui.animation.LottieAnimation
import com.melnolio.delivery.ui.animation.LottieAnimationType
import kotlin.math.roundToInt

/**
 * Shifts the Lottie drawing up and left inside its own measured bounds.
 */
@Composable
fun MotoCourierAnimation(modifier: Modifier = Modifier) {
    LottieAnimation(
        animation = LottieAnimationType.MOTO_COURIER,
        modifier = modifier
            .layout { measurable, constraints ->
                // 1. Измеряем контент
                val placeable = measurable.measure(constraints)

                // 2. Размеры лейаута совпадают с измеренным контентом
                val newWidth = placeable.width
                val newHeight = placeable.height

                // 3. Создаем лейаут того же размера
                layout(newWidth, newHeight) {
                    // Сдвигаем отрисовку влево на 2.5% ширины и вверх на 5% высоты
                    placeable.place(
                        x = -(newWidth * 0.025).roundToInt(),
                        y = -(newHeight * 0.05).roundToInt()
                    )
                }
            }
    )
}
