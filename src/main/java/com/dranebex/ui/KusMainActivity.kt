package com.dranebex.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dranebex.ui.databinding.KusActivityMainBinding

/**
 * The SDK's activity: its navigation host shows the knowledge base. It is opened at a
 * conversation, whose id it keeps in its intent.
 */
class KusMainActivity : AppCompatActivity() {
    private lateinit var binding: KusActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KusActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    companion object {
        const val EXTRA_CONVERSATION_ID = "conversationId"
    }
}
