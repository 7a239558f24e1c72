package ibex.creamun.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import app.portfolio.TouchImageZoomListener;

import app.widget.ViewTouchListener;

/**
 * ImageView that draws through its own matrix so the image can be scaled and moved. Scale gestures
 * go to TouchImageZoomListener and other touches go to ViewTouchListener.
 */
public class TouchImageView extends ImageView {

    // --- CAMPOS ---
    public final Matrix matrix = new Matrix();
    
    // Estado de toque
    public int touchMode = 0;

    public final PointF lastTouch = new PointF();   // Último punto de toque
    public final PointF startTouch = new PointF();  // Punto inicial de toque
    
    // Factores de escala
    public final float minZoom = 1.0f;         // Zoom mínimo
    public float maxZoom = 3.0f;               // Zoom máximo
    public float currentZoom = 1.0f;           // Zoom actual
    
    // Detector de gestos
    public ScaleGestureDetector scaleDetector;
    
    // Dimensiones del ImageView y la Imagen
    public float viewWidth;            // Ancho de la vista
    public float viewHeight;           // Altura de la vista
    public float imageWidth;           // Ancho de la imagen original
    public float imageHeight;          // Altura de la imagen original
    
    // Translaciones
    public float transX;                       // Translación X inicial
    public float transY;                       // Translación Y inicial
    public float scrollableWidth;              // Ancho desplazable (viewWidth - 2 * transX)
    public float scrollableHeight;             // Altura desplazable (viewHeight - 2 * transY)
    public float maxTransX;            // Translación X máxima
    public float maxTransY;            // Translación Y máxima
    
    // Array para valores de la matriz
    public float[] matrixValues;

    // Constructor
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        
        // Inicializa el detector de gestos de escala
        this.scaleDetector = new ScaleGestureDetector(context, new TouchImageZoomListener(this));
        
        // Inicializa la matriz
        matrix.setTranslate(1.0f, 1.0f);
        this.matrixValues = new float[9];
        
        setImageMatrix(matrix);
        // MATRIX scale type is required, otherwise the view ignores the image matrix.
        setScaleType(ImageView.ScaleType.MATRIX);
        
        // Establece el OnTouchListener
        setOnTouchListener(new ViewTouchListener(2, this));
    }

    // onMeasure()
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Obtener tamaño de la vista
        this.viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = (float) View.MeasureSpec.getSize(heightMeasureSpec);
        
        // Calcular la escala Inicial
        float newScale = Math.min(this.viewWidth / imageWidth, this.viewHeight / imageHeight);

        matrix.setScale(newScale, newScale);
        setImageMatrix(matrix);
        
        this.currentZoom = 1.0f;
        
        // Calcular translaciones iniciales y Centrar la imagen
        this.transX = (this.viewWidth - (newScale * imageWidth)) / 2.0f;
        this.transY = (this.viewHeight - (imageHeight * newScale)) / 2.0f;
        
        // postTranslate applies after the scale, so these offsets are in view pixels.
        matrix.postTranslate(this.transX, this.transY);

        // Calcular rangos para el Pan (movimiento)
        this.scrollableWidth = this.viewWidth - this.transX * 2.0f;
        this.scrollableHeight = this.viewHeight - this.transY * 2.0f;

        // At zoom 1 these reduce to -2*transX and -2*transY. In the example that gives 0 and -250.
        this.maxTransX = this.viewWidth * this.currentZoom - this.viewWidth - this.transX * 2.0f * this.currentZoom;
        this.maxTransY = this.viewHeight * this.currentZoom - this.viewHeight - this.transY * 2.0f * this.currentZoom;

        setImageMatrix(matrix);
    }

    // setImageBitmap(Bitmap bm)
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            // Sizes update only for a non-null bitmap. Passing null keeps the previous dimensions.
            imageWidth = (float) bm.getWidth();
            imageHeight = (float) bm.getHeight();
        }
    }

    // setMaxZoom(float maxZoom)
    public void setMaxZoom(float maxZoom) {
        // The value is stored as given and is not checked against minZoom.
        this.maxZoom = maxZoom;
    }
}
